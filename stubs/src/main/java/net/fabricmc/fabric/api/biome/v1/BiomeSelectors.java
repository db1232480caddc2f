// Stand-in for Fabric API's BiomeSelectors.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

import net.minecraft.class_1959;
import net.minecraft.class_6880;
import net.minecraft.class_6908;

public final class BiomeSelectors {
    public static Predicate<class_6880<class_1959>> foundInTheNether() {
        // Tests a biome tag here; Fabric API checks whether the biome can generate in the Nether
        // dimension.
        return biome -> biome.method_40220(class_6908.field_36518);
    }
}
