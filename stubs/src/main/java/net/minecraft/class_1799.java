// Stand-in for Minecraft's ItemStack: an item and a count.
package net.minecraft;

/**
 * Equal by value here; Minecraft's stacks use identity.
 */
public record class_1799(class_1792 item, int count) {
    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    public int method_7947() {
        return count;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return item;
    }
}
