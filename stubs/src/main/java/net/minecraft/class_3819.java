// Stand-in for Minecraft's BlockMatchRuleTest.
package net.minecraft;

public record class_3819(class_2248 block) {
    public boolean test(class_2680 state) {
        return state.method_26204() == block;
    }
}
