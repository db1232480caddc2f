/*
 * Makes method_8093 on class_1856 also accept a stack whose item is registered in
 * NetherOreRegistry, whenever the item of that entry's source block is accepted. At the head of
 * the method, the stack's item is looked up, and the source block is turned into an item and then
 * into its registry entry. That entry is passed to the shadowed method_65798. A match forces true;
 * every other case falls through to the original check.
 */
package dev.velrabex.polymerizednetherores.mixin;

import dev.velrabex.polymerizednetherores.NetherOreRegistry;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1856.class)
public abstract class IngredientMixin {
    @Shadow
    public abstract boolean method_65798(class_6880<class_1792> itemRegistryEntry);

    @Inject(method = "method_8093", at = @At("HEAD"), cancellable = true)
    private void polymerizednetherores$acceptNetherOres(class_1799 itemStack, CallbackInfoReturnable<Boolean> cir) {
        // Null and empty stacks are left entirely to the original method.
        if (itemStack == null || itemStack.method_7960()) {
            return;
        }

        NetherOreRegistry.NetherOreEntry entry = NetherOreRegistry.getEntryByNetherItem(itemStack.method_7909());
        if (entry == null) {
            return;
        }

        class_1792 sourceItem = entry.sourceBlock().method_8389();
        // A source block whose method_8389 gives field_8162 has no item to test, so the original
        // check runs unchanged.
        if (sourceItem == class_1802.field_8162) {
            return;
        }

        class_6880<class_1792> sourceEntry = class_7923.field_41178.method_47983(sourceItem);
        // Only a positive match overrides the result; a failed match never forces false, so the
        // stack can still match on its own.
        if (this.method_65798(sourceEntry)) {
            cir.setReturnValue(true);
        }
    }
}
