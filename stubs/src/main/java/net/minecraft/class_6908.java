// Stand-in for Minecraft's BiomeTags.
package net.minecraft;

/**
 * Only minecraft:is_nether.
 */
public final class class_6908 {
    public static final class_6862<class_1959> field_36518 = new class_6862<>(class_7924.field_41236, class_2960.method_60655("minecraft", "is_nether"));
}
