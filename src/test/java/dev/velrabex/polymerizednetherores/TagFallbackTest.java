/*
 * Checks that active entries stay empty while tags are unbound, and that a loaded c:ores tag
 * matching none of the mod's ores makes every entry active.
 */
package dev.velrabex.polymerizednetherores;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

/**
 * A start whose c:ores tag selects no ore of the mod's.
 */
class TagFallbackTest {
    @Test
    void unboundTagsSelectNothingAndNoSelectedOreFallsBackToAll(@TempDir Path folder) throws Exception {
        Path ores = folder.resolve("data/c/tags/block/ores.json");
        Files.createDirectories(ores.getParent());
        Files.writeString(ores, "{\"replace\":true,\"values\":[\"minecraft:nether_gold_ore\"]}");
        MinecraftServer server = new MinecraftServer(folder);
        server.loadMods();
        server.setUpDynamicRegistries();

        // Called before loadTags: with the tags not yet bound, the result is an empty list, not
        // the fallback.
        NetherOreRegistry.selectActiveEntriesFromTags(LoggerFactory.getLogger("test"));
        assertEquals(List.of(), NetherOreRegistry.getActiveEntries());

        // No second direct call follows, so loading the tags must itself trigger the selection.
        server.loadTags();
        assertEquals(3, NetherOreRegistry.getActiveEntries().size());
        assertEquals(NetherOreRegistry.getAllEntries(), NetherOreRegistry.getActiveEntries());
    }
}
