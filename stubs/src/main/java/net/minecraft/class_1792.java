// Stand-in for Minecraft's Item.
package net.minecraft;

public class class_1792 {
    public class_1792(class_1793 settings) {
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }

    public static class class_1793 {
        /**
         * The key is ignored here; Minecraft's settings keep it.
         */
        public class_1793 method_63686(class_5321<class_1792> registryKey) {
            return this;
        }
    }
}
