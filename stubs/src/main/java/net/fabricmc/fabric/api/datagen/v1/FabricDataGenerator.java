// Stand-in for Fabric API's FabricDataGenerator: the packs entrypoints create, written into one folder by run().
// A pack writes what its providers produce; the stand-in's packs take no providers, so they write nothing.
package net.fabricmc.fabric.api.datagen.v1;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class FabricDataGenerator {
    private final Path output;
    private final List<Pack> packs = new ArrayList<>();

    public FabricDataGenerator(Path output) {
        this.output = output;
    }

    public Pack createPack() {
        Pack pack = new Pack();
        packs.add(pack);
        return pack;
    }

    public List<Pack> packs() {
        return packs;
    }

    public void run() throws IOException {
        Files.createDirectories(output);
    }

    public static final class Pack {
    }
}
