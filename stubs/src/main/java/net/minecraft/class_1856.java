// Stand-in for Minecraft's Ingredient: accepts the stacks of its items.
package net.minecraft;

import java.util.List;

public class class_1856 {
    private final List<class_1792> items;

    public class_1856(class_1792... items) {
        this.items = List.of(items);
    }

    public boolean method_8093(class_1799 stack) {
        return method_65798(class_7923.field_41178.method_47983(stack.method_7909()));
    }

    public boolean method_65798(class_6880<class_1792> item) {
        return items.contains(item.comp_349());
    }
}
