// Stand-in for Polymer's PolymerResourcePackUtils: builds the pack into a zip, with the assets of the mods that
// asked for them and what the creation listeners add.
package eu.pb4.polymer.resourcepack.api;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.loader.ModLoader;

/**
 * Gathers each listed mod's classpath assets, then lets creation listeners add or overwrite files,
 * then zips everything in path order; the required flag is only stored.
 */
public final class PolymerResourcePackUtils {
    public static final Event<Consumer<ResourcePackBuilder>> RESOURCE_PACK_CREATION_EVENT = new Event<>();
    private static final List<String> MOD_ASSETS = new ArrayList<>();
    private static boolean required;

    public static void addModAssets(String modId) {
        MOD_ASSETS.add(modId);
    }

    public static void markAsRequired() {
        required = true;
    }

    public static boolean isRequired() {
        return required;
    }

    public static ResourcePackBuilder build(Path zip) throws Exception {
        ResourcePackBuilder builder = new ResourcePackBuilder();
        for (String modId : MOD_ASSETS) {
            for (Map.Entry<String, byte[]> file : ModLoader.classpathFiles("assets/" + modId)) {
                builder.addData(file.getKey(), file.getValue());
            }
        }
        RESOURCE_PACK_CREATION_EVENT.invoke(listener -> listener.accept(builder));
        try (OutputStream file = Files.newOutputStream(zip); ZipOutputStream out = new ZipOutputStream(file)) {
            for (Map.Entry<String, byte[]> entry : builder.files().entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                out.write(entry.getValue());
            }
        }
        return builder;
    }
}
