// Stand-in for Minecraft's AbstractBlock: plain mining (break delta from hardness, the block's own item x1, no
// experience) and its Settings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_4970 {
    private final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    public class_5321<?> method_26162() {
        return settings.lootTable;
    }

    protected float method_9594(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
        // Ignores the player, unlike Minecraft, which uses their breaking speed and divides by 100
        // without the right tool.
        return 1.0f / settings.hardness / 30.0f;
    }

    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        List<class_1799> drops = new ArrayList<>();
        // Minecraft rolls the loot table; this drops the block's item.
        class_1799 stack = new class_1799(state.method_26204().method_8389());
        if (!stack.method_7960()) {
            drops.add(stack);
        }
        return drops;
    }

    protected void method_9565(class_2680 state, class_3218 world, class_2338 pos, class_1799 tool, boolean dropExperience) {
    }

    public static class class_2251 {
        private float hardness;
        private class_2498 sounds;
        private class_5321<?> lootTable;

        public static class_2251 method_9630(class_4970 block) {
            return new class_2251().hardness(block.settings.hardness).method_9626(block.settings.sounds);
        }

        public class_2251 hardness(float hardness) {
            this.hardness = hardness;
            return this;
        }

        public class_2251 method_9626(class_2498 sounds) {
            this.sounds = sounds;
            return this;
        }

        public class_2251 method_63502(class_5321<?> lootTable) {
            this.lootTable = lootTable;
            return this;
        }

        public class_2251 method_63500(class_5321<class_2248> registryKey) {
            return this;
        }
    }
}
