/*
 * Mod entry point that registers the mod's assets with Polymer as a required pack, hooks registry
 * and tag events to choose active ore entries and apply worldgen and biome changes, and stores the
 * running server for NetherOreResources.
 */
package dev.velrabex.polymerizednetherores;

import eu.pb4.polymer.resourcepack.api.PolymerResourcePackUtils;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.registry.DynamicRegistrySetupCallback;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolymerizedNetherOres implements ModInitializer {
    public static final String MOD_ID = "polymerizednetherores";
    private static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Set on SERVER_STARTING and cleared on SERVER_STOPPED; while it is null, populatePack
     * generates nothing.
     */
    private static MinecraftServer server;

    @Override
    public void onInitialize() {
        PolymerResourcePackUtils.addModAssets(MOD_ID);
        PolymerResourcePackUtils.markAsRequired();

        // On registry setup, every entry is activated before worldgen registration, so worldgen
        // sees the full entry list.
        DynamicRegistrySetupCallback.EVENT.register(view -> {
            NetherOreRegistry.activateAllEntries(LOGGER);
            NetherOreRegistry.registerWorldgen(view.asDynamicRegistryManager(), LOGGER);
        });

        // Runs only for the server-side tag load. Entries are chosen from tags first, and biome
        // modifications are applied to whichever set ends up active.
        CommonLifecycleEvents.TAGS_LOADED.register((registryManager, client) -> {
            if (client) {
                return;
            }
            NetherOreRegistry.selectActiveEntriesFromTags(LOGGER);
            // Fall back to every entry when the tags select none.
            if (NetherOreRegistry.getActiveEntries().isEmpty()) {
                NetherOreRegistry.activateAllEntries(LOGGER);
            }
            NetherOreRegistry.applyBiomeModifications(registryManager, LOGGER);
        });

        ServerLifecycleEvents.SERVER_STARTING.register(startedServer -> server = startedServer);
        ServerLifecycleEvents.SERVER_STOPPED.register(stoppedServer -> server = null);

        NetherOreRegistry.registerAll(LOGGER);
    }

    public static MinecraftServer getServer() {
        return server;
    }
}
