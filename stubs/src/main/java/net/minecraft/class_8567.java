// Stand-in for Minecraft's loot context parameters; the stand-in has no loot tables.
package net.minecraft;

public final class class_8567 {
    public static class class_8568 {
    }
}
