// Stand-in for Minecraft's BlockSoundGroup.
package net.minecraft;

public final class class_2498 {
    public static final class_2498 field_24120 = new class_2498();
}
