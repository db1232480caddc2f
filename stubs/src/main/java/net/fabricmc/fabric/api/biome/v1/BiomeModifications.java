// Stand-in for Fabric API's BiomeModifications: keeps each request; the server applies them once its
// registries are loaded.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1959;
import net.minecraft.class_2378;
import net.minecraft.class_2893;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_6796;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

public final class BiomeModifications {
    private static final List<Request> REQUESTS = new ArrayList<>();

    /**
     * Selectors here test a biome entry; in Fabric API they test a BiomeSelectionContext.
     */
    public static void addFeature(Predicate<class_6880<class_1959>> selector, class_2893.class_2895 step, class_5321<class_6796> feature) {
        REQUESTS.add(new Request(selector, step, feature));
    }

    public static void apply(class_5455 registries) {
        class_2378<class_6796> placed = registries.method_46759(class_7924.field_41245).orElseThrow();
        for (class_6880.class_6883<class_1959> biome : registries.method_46759(class_7924.field_41236).orElseThrow().entries()) {
            for (Request request : REQUESTS) {
                if (request.selector().test(biome)) {
                    biome.comp_349().method_30983().get(request.step().ordinal()).entries()
                            .add(placed.method_10223(request.feature().value()).orElseThrow());
                }
            }
        }
    }

    private record Request(Predicate<class_6880<class_1959>> selector, class_2893.class_2895 step, class_5321<class_6796> feature) {
    }
}
