// Stand-in for Minecraft's ResourceManager: serves <root>/<namespace>/<path>.
package net.minecraft;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

public class class_3300 {
    private final Path root;

    public class_3300(Path root) {
        this.root = root;
    }

    public Optional<class_3298> method_14486(class_2960 id) {
        // No packs or type folder here, unlike Minecraft.
        Path file = root.resolve(id.method_12836()).resolve(id.method_12832());
        return Files.isRegularFile(file) ? Optional.of(() -> Files.newInputStream(file)) : Optional.empty();
    }
}
