// Stand-in for Minecraft's Items: air and the base item that textured items are sent to clients as.
// The block items of the vanilla set are registered with their blocks in class_2246.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8328 = register("field_8328");

    private class_1802() {
    }

    private static class_1792 register(String path) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", path), new class_1792(new class_1792.class_1793()));
    }
}
