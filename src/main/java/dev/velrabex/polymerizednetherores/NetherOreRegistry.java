/*
 * Builds a nether variant of ore blocks and wires it into the game in stages that share static
 * state. registerAll runs first: it scans the block registry, creates a NetherOreBlock and item
 * for each qualifying ore, records them in ENTRIES and the lookup maps, and hooks up the item
 * group and resource-pack generation. Once tags are bound, selectActiveEntriesFromTags, or
 * activateAllEntries as a fallback, fills ACTIVE_ENTRIES. registerWorldgen then adds configured
 * and placed features for the active entries. applyBiomeModifications attaches the "_placed" keys
 * to Nether biomes and skips any source ore already generated there. A flag lets each of these two
 * steps run at most once.
 */
package dev.velrabex.polymerizednetherores;

import dev.velrabex.polymerizednetherores.mixin.ExperienceDroppingBlockAccessor;

import eu.pb4.polymer.core.api.item.PolymerItemGroupUtils;
import eu.pb4.polymer.resourcepack.api.PolymerResourcePackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2431;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_2975;
import net.minecraft.class_3031;
import net.minecraft.class_3124;
import net.minecraft.class_3819;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_5450;
import net.minecraft.class_5455;
import net.minecraft.class_5843;
import net.minecraft.class_6016;
import net.minecraft.class_6017;
import net.minecraft.class_6793;
import net.minecraft.class_6795;
import net.minecraft.class_6796;
import net.minecraft.class_6797;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_6908;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.slf4j.Logger;

public final class NetherOreRegistry {
    private static final int DEFAULT_VEIN_SIZE = 9;
    private static final int DEFAULT_VEINS_PER_CHUNK = 10;
    /**
     * Used as round(10 * 1.05) = round(10.5) = 11 veins per chunk.
     */
    private static final float NETHER_COUNT_MULTIPLIER = 1.05f;
    /**
     * The minimum and maximum here are absolute Y levels for the height range placement modifier.
     */
    private static final int DEFAULT_MIN_Y = 0;
    private static final int DEFAULT_MAX_Y = 128;
    /**
     * ENTRIES holds every variant created during bootstrap and only ever grows. ACTIVE_ENTRIES is
     * a subset of it that gets rebuilt by the tag and fallback methods.
     */
    private static final List<NetherOreEntry> ENTRIES = new ArrayList<>();
    private static final List<NetherOreEntry> ACTIVE_ENTRIES = new ArrayList<>();
    private static final Map<class_2960, NetherOreEntry> ENTRIES_BY_SOURCE = new HashMap<>();
    private static final Map<class_2248, NetherOreEntry> ENTRIES_BY_NETHER_BLOCK = new HashMap<>();
    private static final Map<class_1792, NetherOreEntry> ENTRIES_BY_NETHER_ITEM = new HashMap<>();
    /**
     * Holds the nether ids whose source ore already generates in Nether biome features. The item
     * group hides these ids.
     */
    private static final Set<class_2960> NETHER_DEFAULT_ENTRIES = new HashSet<>();
    /**
     * Each flag is set before its step does any work, so a step that bails out early is never
     * retried.
     */
    private static boolean WORLDGEN_ATTEMPTED = false;
    private static boolean BIOME_FEATURES_APPLIED = false;
    private static boolean ITEM_GROUP_REGISTERED = false;

    private NetherOreRegistry() {
    }

    public static void registerAll(Logger logger) {
        // Each source ore yields ids derived from its path. For example, "copper_ore" gives
        // polymerizednetherores:nether_copper_ore, the model block/nether_copper_ore and the
        // texture textures/block/nether_copper_ore.png.
        for (class_2248 oreBlock : class_7923.field_41175) {
            class_2960 oreId = class_7923.field_41175.method_10221(oreBlock);
            String orePath = oreId.method_12832();

            // Skips this mod's own generated blocks, so variants are never made of variants.
            if (oreId.method_12836().equals("polymerizednetherores") && orePath.startsWith("nether_")) {
                continue;
            }
            if (shouldSkipOrePath(orePath)) {
                continue;
            }

            if (!looksLikeOrePath(orePath)) {
                continue;
            }

            class_2960 netherId = class_2960.method_60655("polymerizednetherores", "nether_" + orePath);
            // An already registered id is left alone, so a block with a clashing id is never
            // overwritten.
            if (class_7923.field_41175.method_10250(netherId)) {
                continue;
            }

            class_2960 modelId = class_2960.method_60655("polymerizednetherores", "block/" + netherId.method_12832());
            class_5321<class_2248> netherKey = class_5321.method_29179(class_7924.field_41254, netherId);

            // Settings are copied from the source ore, then overridden with sound
            // class_2498.field_24120 and the source's method_26162 value. They also get the
            // registry key for the same netherId that the block is registered under below.
            class_4970.class_2251 settings = class_4970.class_2251.method_9630(oreBlock)
                    .method_9626(class_2498.field_24120)
                    .method_63502(oreBlock.method_26162())
                    .method_63500(netherKey);

            class_6017 experienceProvider = getExperienceProvider(oreBlock);
            // A missing experience provider falls back to a constant 0 (see
            // getExperienceProvider).
            class_2248 netherBlock = new NetherOreBlock(settings, modelId, experienceProvider, oreBlock.method_9564());
            class_2378.method_10230(class_7923.field_41175, netherId, netherBlock);

            class_5321<class_1792> netherItemKey = class_5321.method_29179(class_7924.field_41197, netherId);
            class_2960 itemModelId = class_2960.method_60655("polymerizednetherores", netherId.method_12832());
            class_1792 netherItem = new NetherOreBlockItem(
                    netherBlock,
                    new class_1792.class_1793().method_63686(netherItemKey),
                    itemModelId
            );
            class_2378.method_10230(class_7923.field_41178, netherId, netherItem);

            class_2960 sourceTexture = class_2960.method_60655(oreId.method_12836(), "textures/block/" + orePath + ".png");
            class_2960 generatedTexture = class_2960.method_60655("polymerizednetherores", "textures/block/" + netherId.method_12832() + ".png");
            // The three lookup maps below share this one entry object, taken back out with
            // getLast.
            ENTRIES.add(new NetherOreEntry(oreBlock, oreId, netherBlock, netherId, netherItem, modelId, sourceTexture, generatedTexture));
            ENTRIES_BY_SOURCE.put(oreId, ENTRIES.getLast());
            ENTRIES_BY_NETHER_BLOCK.put(netherBlock, ENTRIES.getLast());
            ENTRIES_BY_NETHER_ITEM.put(netherItem, ENTRIES.getLast());
        }

        if (ENTRIES.isEmpty()) {
            logger.warn("[PNO] No ore-like blocks found during bootstrap. Generated Nether ores list is empty.");
        } else {
            logger.info("[PNO] Registered {} polymerized Nether ore blocks (bootstrap).", ENTRIES.size());
        }

        // Both calls need ENTRIES to be filled first. The item group is skipped entirely when no
        // entries exist.
        registerItemGroup(logger);
        registerResourcePackAssets(logger);
    }

    public static void selectActiveEntriesFromTags(Logger logger) {
        // The list is cleared up front, so a scan that aborts leaves ACTIVE_ENTRIES empty rather
        // than stale.
        ACTIVE_ENTRIES.clear();

        int discovered = 0;
        int missing = 0;

        try {
            // Every member of the conventional ores tag counts toward discovered. A member only
            // counts as missing when it has no entry and shouldSkipOrePath would not have excluded
            // it. Tag members without the "_ore" suffix therefore also count as missing.
            for (class_6880<class_2248> entry : class_7923.field_41175.method_40286(ConventionalBlockTags.ORES)) {
                class_2960 oreId = class_7923.field_41175.method_10221(entry.comp_349());
                NetherOreEntry netherEntry = ENTRIES_BY_SOURCE.get(oreId);
                if (netherEntry != null) {
                    ACTIVE_ENTRIES.add(netherEntry);
                } else if (!shouldSkipOrePath(oreId.method_12832())) {
                    ++missing;
                }
                ++discovered;
            }
        } catch (IllegalStateException e) {
            // Reading a tag before it is bound throws IllegalStateException. The method then
            // returns without logging totals and leaves the active list empty.
            logger.warn("[PNO] Tags not bound yet; c:ores scan skipped.", e);
            return;
        }

        if (discovered == 0) {
            logger.warn("[PNO] No ores discovered via c:ores.");
        } else {
            logger.info("[PNO] Discovered {} base ores from c:ores.", discovered);
            logger.info("[PNO] Activated {} polymerized Nether ores from c:ores.", ACTIVE_ENTRIES.size());
            if (missing > 0) {
                logger.warn("[PNO] Skipped {} c:ores entries due to missing bootstrap registration.", missing);
            }
        }
    }

    public static List<NetherOreEntry> getActiveEntries() {
        // The live mutable list is returned, so callers see later rebuilds.
        return ACTIVE_ENTRIES;
    }

    public static List<NetherOreEntry> getAllEntries() {
        return ENTRIES;
    }

    public static NetherOreEntry getEntryByNetherBlock(class_2248 block) {
        return ENTRIES_BY_NETHER_BLOCK.get(block);
    }

    public static NetherOreEntry getEntryByNetherItem(class_1792 item) {
        return ENTRIES_BY_NETHER_ITEM.get(item);
    }

    public static void activateAllEntries(Logger logger) {
        ACTIVE_ENTRIES.clear();
        // Makes every bootstrap entry active, replacing any earlier tag-based selection.
        ACTIVE_ENTRIES.addAll(ENTRIES);
        logger.warn("[PNO] Falling back to all bootstrap ores (tags not available). Active entries: {}", ACTIVE_ENTRIES.size());
    }

    private static boolean looksLikeOrePath(String orePath) {
        // Only paths ending in "_ore" qualify. For example, "iron_ore" passes, while a path ending
        // in "_ore_block" fails.
        return orePath.endsWith("_ore");
    }

    private static class_6017 getExperienceProvider(class_2248 oreBlock) {
        if (oreBlock instanceof class_2431 droppingBlock) {
            // Blocks of type class_2431 have their experience provider read through the accessor
            // mixin. Any other block gets a constant provider of 0.
            return ((ExperienceDroppingBlockAccessor) droppingBlock).polymerizednetherores$getExperienceDropped();
        }
        return class_6016.method_34998(0);
    }

    private static boolean shouldSkipOrePath(String orePath) {
        String lower = orePath.toLowerCase(Locale.ROOT);
        // These are plain substring tests, so any path containing "end" is skipped, which already
        // includes everything containing "ender". For example, "nether_gold_ore" and
        // "deepslate_iron_ore" are skipped, while "iron_ore" is not.
        if (lower.contains("nether") || lower.contains("ender") || lower.contains("end")) {
            return true;
        }
        if (lower.contains("ore_block") || lower.endsWith("_ore_block")) {
            return true;
        }
        if (lower.startsWith("deepslate_") || lower.contains("deepslate_ore") || lower.endsWith("_deepslate_ore")) {
            return true;
        }
        return false;
    }

    public static void registerWorldgen(class_5455 registryManager, Logger logger) {
        // The flag is set before the registry lookups, so a call made before the dynamic
        // registries are ready uses up the only attempt.
        if (WORLDGEN_ATTEMPTED) {
            return;
        }
        WORLDGEN_ATTEMPTED = true;
        Optional<class_2378<class_2975<?, ?>>> configuredRegistryOpt = registryManager.method_46759(class_7924.field_41239);
        Optional<class_2378<class_6796>> placedRegistryOpt = registryManager.method_46759(class_7924.field_41245);

        if (configuredRegistryOpt.isEmpty() || placedRegistryOpt.isEmpty()) {
            logger.warn("[PNO] Dynamic registries not ready for worldgen. Skipping registration.");
            return;
        }

        class_2378<class_2975<?, ?>> configuredRegistry = configuredRegistryOpt.get();
        class_2378<class_6796> placedRegistry = placedRegistryOpt.get();

        int registered = 0;
        // Only the active entries get features here. Each ore is configured to replace blocks
        // equal to class_2246.field_10515 with the nether block's default state, using the vein
        // size found for the source ore.
        for (NetherOreEntry entry : ACTIVE_ENTRIES) {
            class_2680 blockState = entry.netherBlock().method_9564();
            int veinSize = resolveVeinSize(entry.sourceBlock(), configuredRegistry);

            class_3124 config = new class_3124(
                    List.of(class_3124.method_33994(new class_3819(class_2246.field_10515), blockState)),
                    veinSize
            );

            class_2960 configuredId = class_2960.method_60655("polymerizednetherores", entry.netherId().method_12832() + "_configured");
            class_2975<?, ?> configuredFeature = new class_2975(class_3031.field_13517, config);
            class_5321<class_2975<?, ?>> configuredKey = class_5321.method_29179(class_7924.field_41239, configuredId);
            class_6880<class_2975<?, ?>> configuredEntry;
            try {
                // An existing configured feature with the same id is reused instead of registered
                // again, so the placed feature always points at the registry entry.
                if (configuredRegistry.method_10250(configuredId)) {
                    configuredEntry = configuredRegistry.method_10223(configuredId).orElseThrow();
                } else {
                    class_2378.method_39197(configuredRegistry, configuredKey, configuredFeature);
                    configuredEntry = configuredRegistry.method_10223(configuredId).orElseThrow();
                }
            } catch (IllegalStateException e) {
                // A frozen registry throws IllegalStateException. The loop breaks, so no later
                // entry gets features either.
                logger.warn("[PNO] Worldgen registries are frozen. Skipping dynamic feature registration.", e);
                break;
            }

            class_2960 placedId = class_2960.method_60655("polymerizednetherores", entry.netherId().method_12832() + "_placed");
            // This is constant across iterations: max(1, round(10 * 1.05)) = 11.
            int veinsPerChunk = Math.max(1, Math.round(DEFAULT_VEINS_PER_CHUNK * NETHER_COUNT_MULTIPLIER));
            // The modifiers are applied in order: a count of veinsPerChunk,
            // class_5450.method_39639(), then a height range between absolute Y 0 and 128.
            List<class_6797> modifiers = List.of(
                    class_6793.method_39623(veinsPerChunk),
                    class_5450.method_39639(),
                    class_6795.method_39634(class_5843.method_33841(DEFAULT_MIN_Y), class_5843.method_33841(DEFAULT_MAX_Y))
            );
            class_6796 placedFeature = new class_6796(configuredEntry, modifiers);
            class_5321<class_6796> placedKey = class_5321.method_29179(class_7924.field_41245, placedId);
            try {
                // Only newly registered placed features are counted, so a placed id that already
                // exists adds nothing to the log total.
                if (!placedRegistry.method_10250(placedId)) {
                    class_2378.method_39197(placedRegistry, placedKey, placedFeature);
                    ++registered;
                }
            } catch (IllegalStateException e) {
                logger.warn("[PNO] Worldgen registries are frozen. Skipping dynamic feature registration.", e);
                break;
            }
        }

        if (registered > 0) {
            logger.info("[PNO] Registered Nether worldgen for {} polymerized ores.", registered);
        }
    }

    private static int resolveVeinSize(class_2248 oreBlock, class_2378<class_2975<?, ?>> configuredRegistry) {
        int best = -1;
        // Scans every configured feature of type class_3031.field_13517 and keeps the largest size
        // among those whose targets include the source ore's block. For example, sizes 9 and 20
        // give 20. If there is no match or the size is 0, best stays at or below 0 and the default
        // of 9 is used.
        for (Map.Entry<class_5321<class_2975<?, ?>>, class_2975<?, ?>> entry : configuredRegistry.method_29722()) {
            class_2975<?, ?> feature = entry.getValue();
            if (feature.comp_332() != class_3031.field_13517 || !(feature.comp_333() instanceof class_3124 config)) {
                continue;
            }
            for (class_3124.class_5876 target : config.field_29063) {
                if (target.field_29069.method_26204() == oreBlock) {
                    best = Math.max(best, config.field_13723);
                }
            }
        }
        return best > 0 ? best : DEFAULT_VEIN_SIZE;
    }

    public static void applyBiomeModifications(class_5455 registryManager, Logger logger) {
        // The once-only flag is set before the empty check and before the biome lookup, so an
        // early return here is final.
        if (BIOME_FEATURES_APPLIED) {
            return;
        }
        BIOME_FEATURES_APPLIED = true;
        if (ENTRIES.isEmpty()) {
            logger.warn("[PNO] No ore entries available for Nether biome modifications.");
            return;
        }

        Optional<class_2378<class_1959>> biomeRegistryOpt = registryManager.method_46759(class_7924.field_41236);
        if (biomeRegistryOpt.isEmpty()) {
            logger.warn("[PNO] Biome registry not available; cannot filter Nether ores.");
            return;
        }

        Set<class_2248> netherOres = new HashSet<>();
        try {
            // Collects every target block from features of type class_3031.field_13517 across all
            // generation steps of biomes tagged class_6908.field_36518. The result is the set of
            // ores that already generate there.
            for (class_6880<class_1959> biomeEntry : biomeRegistryOpt.get().method_40286(class_6908.field_36518)) {
                class_1959 biome = biomeEntry.comp_349();
                for (class_6885<class_6796> stepFeatures : biome.method_30970().method_30983()) {
                    for (class_6880<class_6796> placedEntry : stepFeatures) {
                        class_6796 placedFeature = placedEntry.comp_349();
                        class_2975<?, ?> configured = placedFeature.comp_334().comp_349();
                        if (configured.comp_332() != class_3031.field_13517 || !(configured.comp_333() instanceof class_3124 config)) {
                            continue;
                        }
                        for (class_3124.class_5876 target : config.field_29063) {
                            netherOres.add(target.field_29069.method_26204());
                        }
                    }
                }
            }
        } catch (IllegalStateException e) {
            logger.warn("[PNO] Nether biome tags not bound; skipping Nether ore filtering.", e);
            return;
        }

        List<NetherOreEntry> entriesForWorldgen = ACTIVE_ENTRIES;
        // If the tag selection left out any entry, including when it found none, every bootstrap
        // entry is considered. The warning is only logged when some entries were tagged.
        if (ACTIVE_ENTRIES.size() < ENTRIES.size()) {
            entriesForWorldgen = ENTRIES;
            if (!ACTIVE_ENTRIES.isEmpty()) {
                logger.warn("[PNO] c:ores tag incomplete; enabling untagged ores for Nether worldgen ({} tagged, {} total).",
                        ACTIVE_ENTRIES.size(), ENTRIES.size());
            }
        }

        // The hidden set is rebuilt from scratch on this single run.
        NETHER_DEFAULT_ENTRIES.clear();
        int skipped = 0;
        int added = 0;
        for (NetherOreEntry entry : entriesForWorldgen) {
            // A source ore already found in those biomes gets no added feature, and its item is
            // hidden from the item group. Its block and item stay registered.
            if (netherOres.contains(entry.sourceBlock())) {
                NETHER_DEFAULT_ENTRIES.add(entry.netherId());
                ++skipped;
                continue;
            }
            // This key must match the "<netherId path>_placed" id that registerWorldgen registers.
            class_2960 placedId = class_2960.method_60655("polymerizednetherores", entry.netherId().method_12832() + "_placed");
            class_5321<class_6796> placedKey = class_5321.method_29179(class_7924.field_41245, placedId);
            // Each placed key is added to every biome the selector reports as found in the Nether,
            // at generation step class_2893.class_2895.field_13176.
            BiomeModifications.addFeature(
                    BiomeSelectors.foundInTheNether(),
                    class_2893.class_2895.field_13176,
                    placedKey
            );
            ++added;
        }

        if (skipped > 0) {
            logger.info("[PNO] Skipped {} ores that already generate in the Nether.", skipped);
        }
        if (added > 0) {
            logger.info("[PNO] Applied Nether biome features for {} polymerized ores.", added);
        }
    }

    private static void registerResourcePackAssets(Logger logger) {
        // Only a listener is registered here. The textures and models are written later, whenever
        // Polymer builds its resource pack.
        PolymerResourcePackUtils.RESOURCE_PACK_CREATION_EVENT.register(builder -> {
            logger.info("[PNO] Starting Polymer resource pack generation for Nether ores.");
            NetherOreResources.populatePack(builder, logger);
            logger.info("[PNO] Finished Polymer resource pack generation for Nether ores.");
        });
    }

    /**
     * One generated variant. The source fields identify the original ore. sourceTexture is the
     * source's textures/block/<path>.png, and generatedTexture is the matching path under this
     * mod's namespace.
     */
    public record NetherOreEntry(
            class_2248 sourceBlock,
            class_2960 sourceId,
            class_2248 netherBlock,
            class_2960 netherId,
            class_1792 netherItem,
            class_2960 modelId,
            class_2960 sourceTexture,
            class_2960 generatedTexture) {
    }

    private static void registerItemGroup(Logger logger) {
        // The group is built at most once, and only when entries exist. That also guarantees the
        // icon lambda's getFirst has an element.
        if (ITEM_GROUP_REGISTERED || ENTRIES.isEmpty()) {
            return;
        }

        class_1761.class_7913 builder = PolymerItemGroupUtils.builder();
        builder.method_47321(class_2561.method_43471("itemGroup.polymerizednetherores.nether_ores"));
        builder.method_47320(() -> {
            return new class_1799(ENTRIES.getFirst().netherItem());
        });
        // The display callback reads NETHER_DEFAULT_ENTRIES each time the group's contents are
        // built. Entries hidden by applyBiomeModifications therefore disappear from later
        // displays.
        builder.method_47317((displayContext, entries) -> {
            for (NetherOreEntry entry : ENTRIES) {
                if (NETHER_DEFAULT_ENTRIES.contains(entry.netherId())) {
                    continue;
                }
                entries.method_45421(entry.netherItem());
            }
        });
        class_1761 group = builder.method_47324();
        PolymerItemGroupUtils.registerPolymerItemGroup(class_2960.method_60655("polymerizednetherores", "nether_ores"), group);
        // The flag is only set after registration succeeds.
        ITEM_GROUP_REGISTERED = true;
        logger.info("[PNO] Registered Polymer item group for Nether ores.");
    }
}
