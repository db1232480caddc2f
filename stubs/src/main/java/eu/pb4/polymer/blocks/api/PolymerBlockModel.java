// Stand-in for Polymer's PolymerBlockModel: the model a client state shows.
package eu.pb4.polymer.blocks.api;

import net.minecraft.class_2960;

public record PolymerBlockModel(class_2960 model) {
    public static PolymerBlockModel of(class_2960 model) {
        return new PolymerBlockModel(model);
    }
}
