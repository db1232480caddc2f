/*
 * Runs one full server start from a single @BeforeAll method, in a fixed order, then checks what
 * the mod left in registries, features, biomes, tags, the item group and the resource pack.
 * runServer first writes textures, a blockstate, a model and a replacing c:ores tag into the temp
 * folder and registers four extra blocks from two other namespaces. Only then does it load the
 * mods, so the mod sees those blocks when it builds its nether variants. Before the dynamic
 * registries are set up, it plants a configured feature under the mod's gold key and a coal ore
 * feature in one biome; the feature, biome and item group tests rely on these. Each test reads
 * static fields captured at one step of that sequence, so all tests depend on that single run.
 */
package dev.velrabex.polymerizednetherores;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.pb4.polymer.blocks.api.PolymerBlockResourceUtils;
import eu.pb4.polymer.blocks.api.PolymerTexturedBlock;
import eu.pb4.polymer.core.api.item.PolymerItem;
import eu.pb4.polymer.core.api.item.PolymerItemGroupUtils;
import eu.pb4.polymer.resourcepack.api.PolymerResourcePackUtils;
import eu.pb4.polymer.resourcepack.api.ResourcePackBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1922;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2431;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_2975;
import net.minecraft.class_3031;
import net.minecraft.class_3124;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.class_5450;
import net.minecraft.class_5843;
import net.minecraft.class_6016;
import net.minecraft.class_6793;
import net.minecraft.class_6795;
import net.minecraft.class_6796;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_6908;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8567;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.nucleoid.packettweaker.PacketContext;

/**
 * One start of the stand-in server, step by step, with another mod's ores and a folder of textures and tags.
 */
class NetherOresTest {
    /**
     * IRON has a partial alpha of 0x28 on purpose: the pack test expects the generated ore pixels
     * as IRON | 0xFF000000, fully opaque, so output that kept the source alpha would fail there.
     */
    private static final int NETHERRACK = 0xFF641414;
    private static final int GRAY = 0xFF808080;
    private static final int IRON = 0x28DCB464;
    private static final int TIN = 0xFF3366CC;
    private static final String ASSETS = "assets/polymerizednetherores/";

    /**
     * Static, so JUnit creates it once before runServer and every test sees the same folder, which
     * is the one the server reads assets and tags from.
     */
    @TempDir
    static Path folder;
    static MinecraftServer server;
    static class_2975<?, ?> existingGoldFeature;
    /**
     * packBeforeStart and serverWhileStarted are snapshots taken at fixed points in runServer, and
     * the lifecycle test compares them with the state after stop.
     */
    static ResourcePackBuilder packBeforeStart;
    static MinecraftServer serverWhileStarted;
    static ResourcePackBuilder pack;
    static FabricDataGenerator generator;

    @BeforeAll
    static void runServer() throws Exception {
        // texture() skips the gray half for the NETHERRACK colour, so netherrack is one solid
        // colour while iron and tin get gray on x < 8; the pack test uses (0,0) to see whether
        // that gray was swapped for netherrack.
        texture("minecraft/textures/block/netherrack.png", NETHERRACK);
        texture("minecraft/textures/block/iron_ore.png", IRON);
        // Tin's texture sits under othermod's own path and is reached only through the blockstate,
        // model and texture chain written on the next two lines; ruby gets none of these files,
        // and the pack test expects no model for it.
        texture("othermod/textures/block/tin.png", TIN);
        write("assets/othermod/blockstates/tin_ore.json", "{\"variants\":{\"\":{\"model\":\"othermod:block/tin_ore\"}}}");
        write("assets/othermod/models/block/tin_ore.json", "{\"textures\":{\"all\":\"othermod:block/tin\"}}");
        // With replace set to true, this list is the whole c:ores tag: iron, gold and tin become
        // the active entries, while coal and ruby still get nether blocks but stay inactive.
        write("data/c/tags/block/ores.json",
                "{\"replace\":true,\"values\":[\"minecraft:iron_ore\",\"minecraft:gold_ore\",\"othermod:tin_ore\"]}");

        server = new MinecraftServer(folder);
        // another:tin_ore repeats the path tin_ore, and the registry test expects a single
        // nether_tin_ore whose source is othermod:tin_ore; end_ore must get no nether block at
        // all.
        register("othermod", "tin_ore", new class_2248(new class_4970.class_2251().hardness(3)));
        register("another", "tin_ore", new class_2248(new class_4970.class_2251().hardness(3)));
        register("othermod", "end_ore", new class_2248(new class_4970.class_2251().hardness(3)));
        register("othermod", "ruby_ore", new RubyOre());
        // The extra blocks are registered before loadMods because the tests expect nether variants
        // of them.
        server.loadMods();

        // Registered before setUpDynamicRegistries under the mod's own gold key: the feature test
        // expects the gold placed feature to hold this exact instance, and its count of five
        // configured features includes it.
        existingGoldFeature = class_2378.method_10230(server.configuredFeatures, id("nether_gold_ore_configured"),
                new class_2975<>(class_3031.field_13517, new class_3124(List.of(), 3)));
        // Puts a coal ore feature into basalt_deltas, so coal ore is already present in the
        // Nether; for that reason the biome test expects no nether coal feature and the item group
        // leaves nether coal out.
        server.biomes.method_10223(minecraft("basalt_deltas")).orElseThrow().comp_349().method_30983()
                .get(class_2893.class_2895.UNDERGROUND_DECORATION.ordinal()).entries()
                .add(server.ore("ore_coal_nether", class_2246.COAL_ORE, class_2246.field_10515, 5));

        // Order matters here: dynamic registries first, then tags, which decide the active
        // entries, then biome modifications, which place the mod's features into biomes.
        server.setUpDynamicRegistries();
        server.loadTags();
        server.applyBiomeModifications();
        // Built before start, this pack must come out empty.
        packBeforeStart = PolymerResourcePackUtils.build(folder.resolve("before.zip"));
        server.start();
        // Read while the server runs; after stop the same call must return null.
        serverWhileStarted = PolymerizedNetherOres.getServer();
        pack = PolymerResourcePackUtils.build(folder.resolve("pack.zip"));
        server.stop();
        // Datagen runs after stop, and the test expects one pack and an empty output folder.
        generator = server.datagen(folder.resolve("generated"));
    }

    @Test
    void registersOneNetherOrePerStoneOrePath() {
        // Compared as a list, so the mod's blocks must appear in exactly this registry iteration
        // order; there are five because the duplicate tin path and end_ore add none.
        List<class_2960> expected = List.of(id("nether_coal_ore"), id("nether_iron_ore"), id("nether_gold_ore"),
                id("nether_tin_ore"), id("nether_ruby_ore"));
        List<class_2960> blocks = new ArrayList<>();
        for (class_2248 block : class_7923.field_41175) {
            class_2960 id = class_7923.field_41175.method_10221(block);
            if (id.method_12836().equals(PolymerizedNetherOres.MOD_ID)) {
                blocks.add(id);
                // Each nether block's item must be registered under the same id as the block.
                assertEquals(id, class_7923.field_41178.method_10221(block.method_8389()));
            }
        }
        assertEquals(expected, blocks);
        assertEquals(class_2960.method_60655("othermod", "tin_ore"),
                NetherOreRegistry.getEntryByNetherBlock(netherBlock("tin_ore")).sourceId());
    }

    @Test
    void clientsAreSentTheRequestedStateAndTheBaseItem() {
        class_2248 iron = netherBlock("iron_ore");
        // Setting a property to true still gives the identical client state, so all states of one
        // nether block share one client state, while a different ore gets its own.
        class_2680 client = clientState(iron.method_9564());
        assertEquals(id("block/nether_iron_ore"), PolymerBlockResourceUtils.modelOf(client).model());
        assertSame(client, clientState(iron.method_9564().method_11657(class_2741.field_12548, true)));
        assertNotEquals(client, clientState(netherBlock("gold_ore").method_9564()));

        PolymerItem item = (PolymerItem) iron.method_8389();
        class_1799 stack = new class_1799(iron.method_8389());
        // The client is sent a base item rather than the mod's item, and the nether ore's look
        // comes through the model id checked next.
        assertSame(class_1802.field_8328, item.getPolymerItem(stack, new PacketContext()));
        assertEquals(id("nether_iron_ore"), item.getPolymerItemModel(stack, new PacketContext()));
    }

    @Test
    void miningFollowsTheSourceOre() {
        class_2680 state = netherBlock("ruby_ore").method_9564();
        class_3218 world = new class_3218();
        class_2338 pos = new class_2338(0, 40, 0);
        // 0.5 is RubyOre's overridden break delta, so the nether ruby takes its mining speed from
        // the source block, not from its own hardness.
        assertEquals(0.5f, state.method_26165(new class_1657(), world, pos));
        // RubyOre's drop list with its own item replaced by the nether ruby item, still two of
        // them, while the stone drop stays unchanged.
        assertEquals(List.of(new class_1799(state.method_26204().method_8389(), 2), new class_1799(class_2246.STONE.method_8389(), 1)),
                state.method_26189(new class_8567.class_8568()));
        // RubyOre passes 5 to its experience provider; breaking the nether variant with the last
        // argument true must drop those 5 into the world.
        state.method_26180(world, pos, new class_1799(class_1802.field_8162), true);
        assertEquals(5, world.droppedExperience);
    }

    @Test
    void ingredientsOfTheSourceOreAcceptTheNetherOre() {
        class_1799 netherIron = new class_1799(netherBlock("iron_ore").method_8389());
        // An ingredient of the iron ore item accepts the nether iron stack and one of gold does
        // not, so matching follows the source ore only.
        assertTrue(new class_1856(class_2246.IRON_ORE.method_8389()).method_8093(netherIron));
        assertFalse(new class_1856(class_2246.GOLD_ORE.method_8389()).method_8093(netherIron));
    }

    @Test
    void netherOresAreInTheTagsOfTheirSource() {
        class_2248 block = netherBlock("iron_ore");
        class_6880<class_2248> blockEntry = class_7923.field_41175.method_47983(block);
        class_6880<class_1792> itemEntry = class_7923.field_41178.method_47983(block.method_8389());
        // The nether block and its item must join both the block and item iron_ores tags of their
        // source, and no other ore's tags.
        assertTrue(blockEntry.method_40220(new class_6862<>(class_7924.field_41254, minecraft("iron_ores"))));
        assertTrue(itemEntry.method_40220(new class_6862<>(class_7924.field_41197, minecraft("iron_ores"))));
        assertFalse(blockEntry.method_40220(new class_6862<>(class_7924.field_41254, minecraft("gold_ores"))));
        assertFalse(itemEntry.method_40220(new class_6862<>(class_7924.field_41197, minecraft("gold_ores"))));
    }

    @Test
    void registersOneOreFeaturePerEntryReplacingNetherrack() {
        // Five configured features in the mod's namespace, counting the gold one planted in
        // runServer.
        assertEquals(5, server.configuredFeatures.method_29722().stream()
                .filter(entry -> entry.getKey().value().method_12836().equals(PolymerizedNetherOres.MOD_ID)).count());
        class_6796 iron = placed("iron_ore");
        class_3124 config = (class_3124) iron.comp_334().comp_349().comp_333();
        // The ore target must accept the block being replaced but not stone, and it must place the
        // nether iron default state.
        assertTrue(config.field_29063.getFirst().target.test(class_2246.field_10515.method_9564()));
        assertFalse(config.field_29063.getFirst().target.test(class_2246.STONE.method_9564()));
        assertEquals(netherBlock("iron_ore").method_9564(), config.field_29063.getFirst().field_29069);
        assertEquals(9, config.field_13723);
        assertEquals(17, ((class_3124) placed("coal_ore").comp_334().comp_349().comp_333()).field_13723);
        assertEquals(9, ((class_3124) placed("tin_ore").comp_334().comp_349().comp_333()).field_13723);
        // The placement modifiers are compared as one list, so both their values and their order
        // count.
        assertEquals(List.of(class_6793.method_39623(11), class_5450.method_39639(),
                class_6795.method_39634(class_5843.method_33841(0), class_5843.method_33841(128))), iron.comp_335());
        // assertSame, not assertEquals: the gold placed feature must wrap the configured feature
        // registered in runServer, not a new copy.
        assertSame(existingGoldFeature, placed("gold_ore").comp_334().comp_349());
        assertEquals(5, server.placedFeatures.method_29722().stream()
                .filter(entry -> entry.getKey().value().method_12836().equals(PolymerizedNetherOres.MOD_ID)).count());
    }

    @Test
    void activatesTheEntriesTaggedAsOres() {
        assertEquals(List.of(id("nether_iron_ore"), id("nether_gold_ore"), id("nether_tin_ore")),
                NetherOreRegistry.getActiveEntries().stream().map(NetherOreRegistry.NetherOreEntry::netherId).toList());
    }

    @Test
    void addsFeaturesToNetherBiomesSkippingOresAlreadyThere() {
        // Ruby is placed although it is inactive, and coal is left out because basalt_deltas
        // already carries a coal ore feature.
        List<class_6880<class_6796>> expected = Stream.of("iron_ore", "gold_ore", "tin_ore", "ruby_ore")
                .map(ore -> server.placedFeatures.method_10223(id("nether_" + ore + "_placed")).orElseThrow())
                .<class_6880<class_6796>>map(entry -> entry).toList();
        for (class_6880.class_6883<class_1959> biome : server.biomes.entries()) {
            List<class_6880<class_6796>> ores = biome.comp_349().method_30983().get(class_2893.class_2895.field_13176.ordinal()).entries();
            // Nether-tagged biomes must hold exactly these four features in the checked step, in
            // this order, while every other biome must still have four entries there.
            if (biome.method_40220(class_6908.field_36518)) {
                assertEquals(expected, ores);
            } else {
                assertEquals(4, ores.size());
            }
        }
    }

    @Test
    void itemGroupListsTheNetherOresNotAlreadyInTheNether() {
        class_1761 group = PolymerItemGroupUtils.groups().get(id("nether_ores"));
        assertEquals("itemGroup.polymerizednetherores.nether_ores", group.displayName().key());
        // Coal is left out for the same reason as in the biomes, and ruby is listed even though it
        // is inactive.
        assertEquals(Stream.of("iron_ore", "gold_ore", "tin_ore", "ruby_ore").map(ore -> netherBlock(ore).method_8389()).toList(),
                group.entries());
    }

    @Test
    void packHoldsTheGeneratedAssets() throws Exception {
        Map<String, byte[]> files = pack.files();
        // (0,0) lies in the gray half of the iron source and must come out as netherrack; (15,15)
        // lies in the ore half and keeps IRON's colour at full alpha.
        BufferedImage iron = ImageIO.read(new ByteArrayInputStream(files.get(ASSETS + "textures/block/nether_iron_ore.png")));
        assertEquals(NETHERRACK, iron.getRGB(0, 0));
        assertEquals(IRON | 0xFF000000, iron.getRGB(15, 15));
        BufferedImage tin = ImageIO.read(new ByteArrayInputStream(files.get(ASSETS + "textures/block/nether_tin_ore.png")));
        // Tin's colour can reach the pack only through othermod's blockstate and model files, so
        // this checks that the mod follows that chain.
        assertEquals(TIN, tin.getRGB(15, 15));
        assertTrue(text(ASSETS + "models/block/nether_iron_ore.json").contains("\"polymerizednetherores:block/nether_iron_ore\""));
        assertTrue(text(ASSETS + "blockstates/nether_iron_ore.json").contains("\"polymerizednetherores:block/nether_iron_ore\""));
        assertTrue(text(ASSETS + "items/nether_iron_ore.json").contains("\"polymerizednetherores:block/nether_iron_ore\""));
        assertTrue(text(ASSETS + "lang/en_us.json").contains("\"block.polymerizednetherores.nether_iron_ore\":\"Nether Iron Ore\""));
        // The Italian entry must wrap the English ore name.
        assertTrue(text(ASSETS + "lang/it_it.json").contains("\"Minerale del Nether Iron Ore\""));
        // Ruby gets a name but no model, since runServer wrote no blockstate, model or texture for
        // it.
        assertTrue(text(ASSETS + "lang/en_us.json").contains("\"Nether Ruby Ore\""));
        assertFalse(files.containsKey(ASSETS + "models/block/nether_ruby_ore.json"));
        assertTrue(PolymerResourcePackUtils.isRequired());
    }

    @Test
    void packGetsNothingWithoutAServerAndTheServerIsGoneAfterStop() {
        assertTrue(packBeforeStart.files().isEmpty());
        assertSame(server, serverWhileStarted);
        assertNull(PolymerizedNetherOres.getServer());
    }

    @Test
    void datagenCreatesOnePackAndWritesNothing() throws Exception {
        assertEquals(1, generator.packs().size());
        // Files.list throws when the folder does not exist, so this also checks that datagen
        // created it.
        try (Stream<Path> files = Files.list(folder.resolve("generated"))) {
            assertEquals(0, files.count());
        }
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655(PolymerizedNetherOres.MOD_ID, path);
    }

    private static class_2960 minecraft(String path) {
        return class_2960.method_60655("minecraft", path);
    }

    /**
     * A missing nether variant fails with NoSuchElementException rather than returning null.
     */
    private static class_2248 netherBlock(String ore) {
        return class_7923.field_41175.method_10223(id("nether_" + ore)).orElseThrow().comp_349();
    }

    private static class_2680 clientState(class_2680 state) {
        // Throws ClassCastException if the block is not a PolymerTexturedBlock.
        return ((PolymerTexturedBlock) state.method_26204()).getPolymerBlockState(state, new PacketContext());
    }

    private static class_6796 placed(String ore) {
        return server.placedFeatures.method_10223(id("nether_" + ore + "_placed")).orElseThrow().comp_349();
    }

    private static String text(String path) {
        return new String(pack.files().get(path), StandardCharsets.UTF_8);
    }

    private static void register(String namespace, String path, class_2248 block) {
        class_2960 id = class_2960.method_60655(namespace, path);
        class_2378.method_10230(class_7923.field_41175, id, block);
        // Each test block gets an item under the same id, because the registry test expects nether
        // items alongside the nether blocks.
        class_2378.method_10230(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793()));
    }

    private static void write(String path, String text) throws Exception {
        Files.createDirectories(folder.resolve(path).getParent());
        Files.writeString(folder.resolve(path), text);
    }

    /**
     * A 16x16 texture, gray on its left half and the given colour on its right half.
     */
    private static void texture(String path, int colour) throws Exception {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                // For the NETHERRACK colour the gray half is skipped, so the whole image is that
                // colour and only ore textures carry a gray background.
                image.setRGB(x, y, x < 8 && colour != NETHERRACK ? GRAY : colour);
            }
        }
        Path file = folder.resolve("assets/" + path);
        Files.createDirectories(file.getParent());
        ImageIO.write(image, "PNG", file.toFile());
    }

    /**
     * An ore whose break delta, drops and experience differ from the plain ones.
     */
    private static final class RubyOre extends class_2431 {
        RubyOre() {
            // Gives 5 experience and hardness 3 like the other test blocks, but its break delta
            // and drops are overridden below.
            super(class_6016.method_34998(5), new class_4970.class_2251().hardness(3));
        }

        @Override
        protected float method_9594(class_2680 state, class_1657 player, class_1922 world, class_2338 pos) {
            return 0.5f;
        }

        @Override
        protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
            return new ArrayList<>(List.of(new class_1799(method_8389(), 2), new class_1799(class_2246.STONE.method_8389(), 1)));
        }
    }
}
