// Stand-in for Minecraft's Properties.
package net.minecraft;

import java.util.List;

/**
 * Lit only; default false.
 */
public final class class_2741 {
    public static final class_2769<Boolean> field_12548 = new class_2769<>("lit", List.of(false, true));
}
