// Stand-in for Minecraft's BlockState: a block and its property values; mining asks the block.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public record class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
    public class_2248 method_26204() {
        return block;
    }

    public <T extends Comparable<T>> class_2680 method_11657(class_2769<T> property, T value) {
        if (!values.containsKey(property) || !property.values().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        // Builds a new state object per call, where Minecraft returns the one prebuilt state for
        // these values.
        Map<class_2769<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new class_2680(block, changed);
    }

    public float method_26165(class_1657 player, class_1922 world, class_2338 pos) {
        return block.method_9594(this, player, world, pos);
    }

    public List<class_1799> method_26189(class_8567.class_8568 builder) {
        return block.method_9560(this, builder);
    }

    public void method_26180(class_3218 world, class_2338 pos, class_1799 tool, boolean dropExperience) {
        block.method_9565(this, world, pos, tool, dropExperience);
    }

    @Override
    public String toString() {
        return block + values.toString();
    }
}
