// Stand-in for Minecraft's DynamicRegistryManager: its registries by key.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Holds the given registries by key; unknown keys give empty Optional.
 */
public class class_5455 {
    private final Map<class_5321<?>, class_2378<?>> registries = new HashMap<>();

    public class_5455(class_2378<?>... registries) {
        for (class_2378<?> registry : registries) {
            this.registries.put(registry.key, registry);
        }
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<class_2378<E>> method_46759(class_5321<? extends class_2378<? extends E>> key) {
        return Optional.ofNullable((class_2378<E>) registries.get(key));
    }
}
