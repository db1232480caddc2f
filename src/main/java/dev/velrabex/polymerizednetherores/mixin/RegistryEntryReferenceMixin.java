/*
 * Extends the tag test method_40220 on class_6880.class_6883, so that an item or block registered
 * in NetherOreRegistry also counts as in any tag its source is in. At the head of the test,
 * comp_349 supplies the entry's value. An item is mapped through getEntryByNetherItem and its
 * source block's item, and a block through getEntryByNetherBlock. The source's registry entry is
 * then asked about the same tag. Only a true answer is forced; otherwise the original test
 * decides.
 */
package dev.velrabex.polymerizednetherores.mixin;

import dev.velrabex.polymerizednetherores.NetherOreRegistry;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_6880.class_6883.class)
public abstract class RegistryEntryReferenceMixin<T> {
    @Shadow
    public abstract T comp_349();

    @SuppressWarnings("unchecked")
    @Inject(method = "method_40220", at = @At("HEAD"), cancellable = true)
    private void polymerizednetherores$isIn(class_6862<T> tagKey, CallbackInfoReturnable<Boolean> cir) {
        T value = this.comp_349();
        if (value instanceof class_1792 item) {
            NetherOreRegistry.NetherOreEntry entry = NetherOreRegistry.getEntryByNetherItem(item);
            if (entry == null) {
                return;
            }

            class_1792 sourceItem = entry.sourceBlock().method_8389();
            if (sourceItem == class_1802.field_8162) {
                return;
            }

            // Asking the source entry re-enters this injection, which falls through unless the
            // source item is itself registered as a nether item.
            class_6880<class_1792> sourceEntry = class_7923.field_41178.method_47983(sourceItem);
            // The unchecked cast assumes the tag key has the same element type as this entry's
            // item value.
            if (sourceEntry.method_40220((class_6862<class_1792>) tagKey)) {
                cir.setReturnValue(true);
            }
            return;
        }

        if (value instanceof class_2248 block) {
            NetherOreRegistry.NetherOreEntry entry = NetherOreRegistry.getEntryByNetherBlock(block);
            if (entry == null) {
                return;
            }

            // Blocks need no item check, because the source block is looked up directly in
            // field_41175.
            class_6880<class_2248> sourceEntry = class_7923.field_41175.method_47983(entry.sourceBlock());
            if (sourceEntry.method_40220((class_6862<class_2248>) tagKey)) {
                cir.setReturnValue(true);
            }
        }
    }
}
