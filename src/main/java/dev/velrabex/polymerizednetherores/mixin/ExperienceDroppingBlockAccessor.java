/*
 * Mixin accessor interface that generates a getter for the field field_27195 of class_2431,
 * returning it as a class_6017 under a mod-prefixed name.
 */
package dev.velrabex.polymerizednetherores.mixin;

import net.minecraft.class_2431;
import net.minecraft.class_6017;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_2431.class)
public interface ExperienceDroppingBlockAccessor {
    @Accessor("field_27195")
    class_6017 polymerizednetherores$getExperienceDropped();
}
