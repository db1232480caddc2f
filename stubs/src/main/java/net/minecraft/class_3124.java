// Stand-in for Minecraft's OreFeatureConfig: targets (what is replaced, by which state) and vein size.
package net.minecraft;

import java.util.List;

public class class_3124 {
    public final List<class_5876> field_29063;
    public final int field_13723;

    /**
     * No air-discard chance is kept; Minecraft's two-argument constructor sets it to zero.
     */
    public class_3124(List<class_5876> targets, int size) {
        this.field_29063 = targets;
        this.field_13723 = size;
    }

    public static class_5876 method_33994(class_3819 target, class_2680 state) {
        return new class_5876(target, state);
    }

    public static class class_5876 {
        public final class_3819 target;
        public final class_2680 field_29069;

        public class_5876(class_3819 target, class_2680 state) {
            this.target = target;
            this.field_29069 = state;
        }
    }
}
