// Stand-in for Minecraft's dedicated server and its start. In the game's order it boots a small vanilla set, starts
// the mods' entrypoints, sets up the dynamic registries, binds tags, applies the biome modifications, starts, builds
// the Polymer resource pack and stops. Its resource manager serves <folder>/assets; <folder>/data adds tags.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import eu.pb4.polymer.blocks.api.PolymerBlockResourceUtils;
import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;
import eu.pb4.polymer.core.api.item.PolymerItem;
import eu.pb4.polymer.core.api.item.PolymerItemGroupUtils;
import eu.pb4.polymer.resourcepack.api.PolymerResourcePackUtils;
import eu.pb4.polymer.resourcepack.api.ResourcePackBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.registry.DynamicRegistrySetupCallback;
import net.fabricmc.loader.ModLoader;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_2975;
import net.minecraft.class_3031;
import net.minecraft.class_3124;
import net.minecraft.class_3300;
import net.minecraft.class_3819;
import net.minecraft.class_5455;
import net.minecraft.class_6796;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_6908;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import xyz.nucleoid.packettweaker.PacketContext;

public class MinecraftServer {
    private final Path folder;
    private final class_3300 resourceManager;
    public final class_2378<class_2975<?, ?>> configuredFeatures = new class_2378<>(class_7924.field_41239);
    public final class_2378<class_6796> placedFeatures = new class_2378<>(class_7924.field_41245);
    public final class_2378<class_1959> biomes = new class_2378<>(class_7924.field_41236);
    public final class_5455 registries = new class_5455(configuredFeatures, placedFeatures, biomes);

    /**
     * Boots the vanilla set: its blocks and items, ore features with their vanilla sizes, and biomes.
     */
    public MinecraftServer(Path folder) {
        this.folder = folder;
        this.resourceManager = new class_3300(folder.resolve("assets"));
        // Loads the vanilla items now: the item registry is frozen once the mods are loaded.
        Objects.requireNonNull(class_1802.field_8328);
        List<class_6880<class_6796>> overworld = List.of(
                ore("ore_coal", class_2246.COAL_ORE, class_2246.STONE, 17),
                ore("ore_iron", class_2246.IRON_ORE, class_2246.STONE, 9),
                ore("ore_iron_small", class_2246.IRON_ORE, class_2246.STONE, 4),
                ore("ore_gold", class_2246.GOLD_ORE, class_2246.STONE, 9));
        List<class_6880<class_6796>> nether = List.of(
                ore("ore_gold_nether", class_2246.NETHER_GOLD_ORE, class_2246.field_10515, 10),
                ore("ore_quartz_nether", class_2246.NETHER_QUARTZ_ORE, class_2246.field_10515, 14));
        biome("plains", class_2893.class_2895.field_13176, overworld);
        for (String path : List.of("nether_wastes", "crimson_forest", "warped_forest", "soul_sand_valley", "basalt_deltas")) {
            biome(path, class_2893.class_2895.UNDERGROUND_DECORATION, nether);
        }
    }

    /**
     * Registers minecraft:<path> as a configured and a placed ore feature of this size, replacing the given block.
     */
    public class_6880<class_6796> ore(String path, class_2248 ore, class_2248 replaced, int size) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        class_3124 config = new class_3124(List.of(class_3124.method_33994(new class_3819(replaced), ore.method_9564())), size);
        class_2378.method_10230(configuredFeatures, id, new class_2975<>(class_3031.field_13517, config));
        class_2378.method_10230(placedFeatures, id, new class_6796(configuredFeatures.method_10223(id).orElseThrow(), List.of()));
        return placedFeatures.method_10223(id).orElseThrow();
    }

    private void biome(String path, class_2893.class_2895 step, List<class_6880<class_6796>> features) {
        class_1959 biome = class_2378.method_10230(biomes, class_2960.method_60655("minecraft", path), new class_1959());
        biome.method_30983().get(step.ordinal()).entries().addAll(features);
    }

    /**
     * The game's server resource manager reads the data/ folders of its data packs, but this
     * stub's reads <folder>/assets instead, so callers see asset files rather than server data.
     */
    public class_3300 method_34864() {
        return resourceManager;
    }

    public void loadMods() throws Exception {
        for (ModInitializer mod : ModLoader.entrypoints("main", ModInitializer.class)) {
            mod.onInitialize();
        }
        // Only the block and item registries are frozen here, whereas the game freezes every
        // static registry once bootstrap and mod initialization are done.
        class_7923.field_41175.freeze();
        class_7923.field_41178.freeze();
    }

    public void setUpDynamicRegistries() {
        DynamicRegistrySetupCallback.EVENT.invoke(callback -> callback.onRegistrySetup(() -> registries));
        configuredFeatures.freeze();
        placedFeatures.freeze();
        biomes.freeze();
    }

    /**
     * Binds the tags of data/<namespace>/tags/<registry>/ from the classpath, then from the folder, and tells the
     * mods.
     */
    public void loadTags() throws Exception {
        List<Map.Entry<String, byte[]>> files = ModLoader.classpathFiles("data");
        files.addAll(ModLoader.files(folder.resolve("data"), "data"));
        bindTags(class_7923.field_41175, "block", files);
        bindTags(class_7923.field_41178, "item", files);
        bindTags(biomes, "worldgen/biome", files);
        // The registry manager passed here holds only the three worldgen registries built in this
        // class, while the game passes a manager that also reaches the static registries such as
        // blocks and items.
        CommonLifecycleEvents.TAGS_LOADED.invoke(listener -> listener.onTagsLoaded(registries, false));
    }

    private static void bindTags(class_2378<?> registry, String registryFolder, List<Map.Entry<String, byte[]>> files) {
        Pattern path = Pattern.compile("data/([^/]+)/tags/" + Pattern.quote(registryFolder) + "/(.+)\\.json");
        Map<class_2960, List<String>> values = new HashMap<>();
        for (Map.Entry<String, byte[]> file : files) {
            Matcher matcher = path.matcher(file.getKey());
            if (!matcher.matches()) {
                continue;
            }
            JsonObject json = JsonParser.parseString(new String(file.getValue(), StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> tag = values.computeIfAbsent(class_2960.method_60655(matcher.group(1), matcher.group(2)), id -> new ArrayList<>());
            if (json.has("replace") && json.get("replace").getAsBoolean()) {
                tag.clear();
            }
            for (JsonElement value : json.getAsJsonArray("values")) {
                // An object entry keeps only its id: its required flag is ignored and no entry is
                // checked against the registry here, whereas the game skips missing optional
                // entries and fails the load on missing required ones.
                tag.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
            }
        }
        Map<class_2960, Set<class_2960>> members = new HashMap<>();
        for (class_2960 tag : values.keySet()) {
            members.put(tag, resolve(tag, values, new LinkedHashSet<>()));
        }
        registry.bindTags(members);
    }

    private static Set<class_2960> resolve(class_2960 tag, Map<class_2960, List<String>> values, Set<class_2960> ids) {
        // A reference to a tag that has no file gives no members here, whereas the game treats a
        // required reference to an unknown tag as an error.
        for (String value : values.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) {
                resolve(class_2960.parse(value.substring(1)), values, ids);
            } else {
                ids.add(class_2960.parse(value));
            }
        }
        return ids;
    }

    public void applyBiomeModifications() {
        BiomeModifications.apply(registries);
    }

    public void start() {
        ServerLifecycleEvents.SERVER_STARTING.invoke(listener -> listener.onServer(this));
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPED.invoke(listener -> listener.onServer(this));
    }

    public void run(Path zip) throws Exception {
        loadMods();
        setUpDynamicRegistries();
        loadTags();
        applyBiomeModifications();
        start();
        ResourcePackBuilder pack = PolymerResourcePackUtils.build(zip);
        print(pack, zip);
        stop();
    }

    private void print(ResourcePackBuilder pack, Path zip) {
        System.out.println("Blocks sent to clients as Polymer states:");
        for (class_2248 block : class_7923.field_41175) {
            if (block instanceof PolymerTexturedBlock textured) {
                class_2680 client = textured.getPolymerBlockState(block.method_9564(), new PacketContext());
                System.out.println("  " + block + " -> client state " + client.values() + " showing " + PolymerBlockResourceUtils.modelOf(client).model());
                if (block.method_8389() instanceof PolymerItem item) {
                    class_1799 stack = new class_1799(block.method_8389());
                    System.out.println("    item -> " + item.getPolymerItem(stack, new PacketContext())
                            + " with model " + item.getPolymerItemModel(stack, new PacketContext()));
                }
            }
        }
        System.out.println("Nether biome features:");
        for (class_6880.class_6883<class_1959> biome : biomes.entries()) {
            List<class_6885<class_6796>> steps = biome.comp_349().method_30983();
            if (biome.method_40220(class_6908.field_36518)) {
                for (class_2893.class_2895 step : class_2893.class_2895.values()) {
                    List<class_2960> ids = steps.get(step.ordinal()).entries().stream().map(f -> placedFeatures.method_10221(f.comp_349())).toList();
                    System.out.println("  " + biome.key().value() + " " + step + ": " + ids);
                }
            }
        }
        for (Map.Entry<class_2960, class_1761> group : PolymerItemGroupUtils.groups().entrySet()) {
            System.out.println("Item group " + group.getKey() + " \"" + group.getValue().displayName().key() + "\": "
                    + group.getValue().entries());
        }
        System.out.println("Resource pack " + zip + " (required: " + PolymerResourcePackUtils.isRequired() + "), "
                + pack.files().size() + " files:");
        pack.files().forEach((path, data) -> System.out.println("  " + path + " (" + data.length + " bytes)"));
    }

    /**
     * A data generation run, once the mods are loaded: their fabric-datagen entrypoints write into the output folder.
     */
    public FabricDataGenerator datagen(Path output) throws Exception {
        FabricDataGenerator generator = new FabricDataGenerator(output);
        for (DataGeneratorEntrypoint entrypoint : ModLoader.entrypoints("fabric-datagen", DataGeneratorEntrypoint.class)) {
            entrypoint.onInitializeDataGenerator(generator);
        }
        generator.run();
        System.out.println("Data generation: " + generator.packs().size() + " pack(s), "
                + ModLoader.files(output, output.toString()).size() + " file(s) written to " + output);
        return generator;
    }

    /**
     * Arguments: a folder and the resource pack zip to write, or "datagen" and an output folder.
     */
    public static void main(String[] args) throws Exception {
        if (args[0].equals("datagen")) {
            MinecraftServer server = new MinecraftServer(Path.of("."));
            server.loadMods();
            server.datagen(Path.of(args[1]));
        } else {
            new MinecraftServer(Path.of(args[0])).run(Path.of(args[1]));
        }
    }
}
