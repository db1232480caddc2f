/*
 * Block item for a nether ore variant that clients see as the item class_1802.field_8328, rendered
 * with this item's own model id.
 */
package dev.velrabex.polymerizednetherores;

import eu.pb4.polymer.core.api.item.PolymerItem;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2960;

import xyz.nucleoid.packettweaker.PacketContext;

public class NetherOreBlockItem extends class_1747 implements PolymerItem {
    private final class_2960 modelId;

    public NetherOreBlockItem(class_2248 block, class_1792.class_1793 settings, class_2960 modelId) {
        super(block, settings);
        this.modelId = modelId;
    }

    public class_1792 getPolymerItem(class_1799 itemStack, PacketContext context) {
        // The same client item is used for every stack and every player; only the model returned
        // below tells the variants apart.
        return class_1802.field_8328;
    }

    public class_2960 getPolymerItemModel(class_1799 itemStack, PacketContext context) {
        return this.modelId;
    }
}
