/*
 * Mirrors an existing ore as a server-side block. Breaking calculations, drops and experience
 * spawning are forwarded to the source ore's default state, and clients are sent one textured
 * full-block state that Polymer provides for the model id. Drops are copied from the source, and
 * any stack of the source's own item becomes this block's item with the same count.
 */
package dev.velrabex.polymerizednetherores;

import eu.pb4.polymer.blocks.api.BlockModelType;
import eu.pb4.polymer.blocks.api.PolymerBlockModel;
import eu.pb4.polymer.blocks.api.PolymerBlockResourceUtils;
import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2431;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.class_6017;
import net.minecraft.class_8567;

import xyz.nucleoid.packettweaker.PacketContext;

public class NetherOreBlock extends class_2431 implements PolymerTexturedBlock {
    /**
     * The wrapped ore's default state. Every forwarded call uses it instead of the state actually
     * placed in the world.
     */
    private final class_2680 sourceState;
    private final class_2680 polymerBlockState;

    public NetherOreBlock(class_4970.class_2251 settings, class_2960 modelId, class_6017 experienceProvider, class_2680 sourceState) {
        super(experienceProvider, settings);
        this.sourceState = sourceState;
        // Polymer is asked for a client-visible full-block state that carries the custom model. It
        // is asked once per block instance and reused for every state and every player.
        this.polymerBlockState = PolymerBlockResourceUtils.requestBlock(
                BlockModelType.FULL_BLOCK,
                PolymerBlockModel.of(modelId)
        );
        // The default state starts with the boolean property class_2741.field_12548 set to false.
        // This works only because method_9515 below adds that property to the state builder.
        this.method_9590(this.method_9564().method_11657(class_2741.field_12548, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // The extra property is added before the parent's properties. Without it, the
        // constructor's method_11657 call would have no such property to set.
        builder.method_11667(class_2741.field_12548);
        super.method_9515(builder);
    }

    public class_2680 getPolymerBlockState(class_2680 state, PacketContext context) {
        // Both values of the extra property map to the same client state, so clients never see a
        // difference between them.
        return this.polymerBlockState;
    }

    protected float method_9594(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
        // This float result is taken from the source ore, so it matches whatever the source ore's
        // state reports for the same player, world and position.
        return this.sourceState.method_26165(player, world, pos);
    }

    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        // The drop list is computed as if the source ore had been broken, using the same loot
        // context builder.
        List<class_1799> drops = this.sourceState.method_26189(builder);
        if (drops.isEmpty()) {
            return drops;
        }

        class_1792 sourceItem = this.sourceState.method_26204().method_8389();
        class_1792 netherItem = this.method_8389();
        // If the source block's item is already this block's item, no stack needs replacing.
        if (sourceItem == netherItem) {
            return drops;
        }

        // Only stacks of the source block's own item are swapped. For example, one stack of the
        // source ore item becomes one stack of the nether item, while other drop stacks are kept
        // unchanged.
        for (int i = 0; i < drops.size(); ++i) {
            class_1799 stack = drops.get(i);
            if (stack.method_31574(sourceItem)) {
                drops.set(i, new class_1799(netherItem, stack.method_7947()));
            }
        }
        return drops;
    }

    protected void method_9565(class_2680 state, class_3218 world, class_2338 pos, class_1799 tool, boolean dropExperience) {
        // Experience spawning is delegated to the source state, with this block's world, position,
        // tool and flag passed through.
        this.sourceState.method_26180(world, pos, tool, dropExperience);
    }
}
