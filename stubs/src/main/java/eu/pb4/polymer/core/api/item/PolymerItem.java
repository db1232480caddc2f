// Stand-in for Polymer's PolymerItem: Polymer asks it which item, with which model, a client is sent.
package eu.pb4.polymer.core.api.item;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

import xyz.nucleoid.packettweaker.PacketContext;

public interface PolymerItem {
    class_1792 getPolymerItem(class_1799 stack, PacketContext context);

    class_2960 getPolymerItemModel(class_1799 stack, PacketContext context);
}
