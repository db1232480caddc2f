/*
 * Builds resource-pack assets for every registered Nether ore entry: block and item names in two
 * languages, plus a block model, blockstate, item model and PNG texture. The texture is made by
 * drawing the pixels of the source ore texture that fall outside a grey channel range over the
 * netherrack texture. Each texture is looked up first through the server's resource manager, then
 * on the mod's classpath, then in a bundled zip. When the ore's own texture cannot be read, the
 * code follows the source block's blockstate to its model and through parent models to a texture
 * reference. populatePack depends on the server reference that PolymerizedNetherOres sets on
 * SERVER_STARTING, and the zip bytes are cached in a static field after the first successful load.
 */
package dev.velrabex.polymerizednetherores;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import eu.pb4.polymer.resourcepack.api.ResourcePackBuilder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

public final class NetherOreResources {
    /**
     * Base layer for every generated texture; if it cannot be read, no entry gets a model or
     * texture and only the lang files are written.
     */
    private static final class_2960 NETHERRACK_TEXTURE_ID =
            class_2960.method_60655("minecraft", "textures/block/netherrack.png");
    /**
     * Classpath name of the zip that readVanillaTexture scans, and only for textures in the
     * minecraft namespace.
     */
    private static final String VANILLA_ZIP_PATH = "vanilla_assets.zip";
    /**
     * Stays null until a read succeeds, so a missing zip is looked for again on every call.
     */
    private static byte[] vanillaZipBytes;
    /**
     * Keeps the missing-zip or failed-load warning to one message while the class is loaded.
     */
    private static boolean vanillaZipMissingLogged;

    private NetherOreResources() {
    }

    /**
     * Lang files are written after the loop, so an entry whose texture is skipped still gets its
     * names but no model, blockstate, item or texture file.
     */
    public static void populatePack(ResourcePackBuilder builder, Logger logger) {
        MinecraftServer server = PolymerizedNetherOres.getServer();
        // Returns before adding anything, lang files included, because the server field is null
        // before SERVER_STARTING and after SERVER_STOPPED.
        if (server == null) {
            logger.warn("[PNO] Server instance not available for resource generation.");
            return;
        }

        class_3300 resourceManager = server.method_34864();
        // LinkedHashMap keeps insertion order, so the item group key comes first and the entries
        // follow in registry order; a repeated key replaces the value but keeps its first
        // position.
        Map<String, String> enUs = new LinkedHashMap<>();
        Map<String, String> itIt = new LinkedHashMap<>();
        enUs.put("itemGroup." + PolymerizedNetherOres.MOD_ID + ".nether_ores", "Polymerized Nether Ores");
        itIt.put("itemGroup." + PolymerizedNetherOres.MOD_ID + ".nether_ores", "Minerali del Nether");

        int generatedCount = 0;
        for (NetherOreRegistry.NetherOreEntry entry : NetherOreRegistry.getAllEntries()) {
            // For example, a source path of "iron_ore" gives "Iron Ore" and the English name
            // "Nether Iron Ore".
            String baseName = formatTitle(entry.sourceId().method_12832());
            String displayName = "Nether " + baseName;
            String displayNameIt = "Minerale del Nether " + baseName;
            String blockKey = "block." + PolymerizedNetherOres.MOD_ID + "." + entry.netherId().method_12832();
            String itemKey = "item." + PolymerizedNetherOres.MOD_ID + "." + entry.netherId().method_12832();
            enUs.put(blockKey, displayName);
            enUs.put(itemKey, displayName);
            itIt.put(blockKey, displayNameIt);
            itIt.put(itemKey, displayNameIt);

            // Reads the netherrack texture again for each entry; null means the base texture is
            // missing, the ore texture is missing, or PNG encoding failed.
            byte[] texture = buildCombinedTexture(resourceManager, entry, logger);
            if (texture == null) {
                logger.warn("[PNO] Missing texture data for {}. Skipping model/texture.", entry.sourceId());
                continue;
            }

            // All four files are named after the netherId path, and each builder references that
            // same path, so the chain blockstate → model → texture resolves inside this mod's
            // namespace.
            byte[] modelJson = buildModelJson(entry);
            byte[] blockstateJson = buildBlockstateJson(entry);
            byte[] itemModelJson = buildItemModelJson(entry);
            builder.addData(
                    "assets/" + PolymerizedNetherOres.MOD_ID + "/models/block/"
                            + entry.netherId().method_12832() + ".json",
                    modelJson
            );
            builder.addData(
                    "assets/" + PolymerizedNetherOres.MOD_ID + "/blockstates/"
                            + entry.netherId().method_12832() + ".json",
                    blockstateJson
            );
            builder.addData(
                    "assets/" + PolymerizedNetherOres.MOD_ID + "/items/"
                            + entry.netherId().method_12832() + ".json",
                    itemModelJson
            );
            builder.addData(
                    "assets/" + PolymerizedNetherOres.MOD_ID + "/textures/block/"
                            + entry.netherId().method_12832() + ".png",
                    texture
            );
            // Counts only entries that received the full set of four files.
            generatedCount++;
        }

        builder.addData(
                "assets/" + PolymerizedNetherOres.MOD_ID + "/lang/en_us.json",
                buildLangJson(enUs)
        );
        builder.addData(
                "assets/" + PolymerizedNetherOres.MOD_ID + "/lang/it_it.json",
                buildLangJson(itIt)
        );

        logger.info("[PNO] Generated {} Nether ore textures/models/blockstates.", generatedCount);
    }

    /**
     * Uses the cube_all parent with "all" pointing at the generated texture; for a netherId path
     * "nether_iron_ore" the texture reference becomes
     * "polymerizednetherores:block/nether_iron_ore".
     */
    private static byte[] buildModelJson(NetherOreRegistry.NetherOreEntry entry) {
        String json = "{"
                + "\"parent\":\"minecraft:block/cube_all\","
                + "\"textures\":{\"all\":\"" + PolymerizedNetherOres.MOD_ID + ":block/"
                + entry.netherId().method_12832()
                + "\"}"
                + "}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A single variant under the empty key, pointing at the block model written by buildModelJson.
     */
    private static byte[] buildBlockstateJson(NetherOreRegistry.NetherOreEntry entry) {
        String json = "{"
                + "\"variants\":{"
                + "\"\":{"
                + "\"model\":\"" + PolymerizedNetherOres.MOD_ID + ":block/" + entry.netherId().method_12832() + "\""
                + "}"
                + "}"
                + "}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * An item definition in the items folder that reuses the block model through the
     * "minecraft:model" type.
     */
    private static byte[] buildItemModelJson(NetherOreRegistry.NetherOreEntry entry) {
        String json = "{"
                + "\"model\":{"
                + "\"type\":\"minecraft:model\","
                + "\"model\":\"" + PolymerizedNetherOres.MOD_ID + ":block/" + entry.netherId().method_12832() + "\""
                + "}"
                + "}";
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Joins the entries into one flat JSON object, putting a comma before every pair except the
     * first and passing each key and value through escapeJson; an empty map yields "{}".
     */
    private static byte[] buildLangJson(Map<String, String> entries) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        boolean first = true;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            if (!first) {
                builder.append(",");
            }
            first = false;
            builder.append("\"").append(escapeJson(entry.getKey())).append("\":")
                    .append("\"").append(escapeJson(entry.getValue())).append("\"");
        }
        builder.append("}");
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escapeJson(String input) {
        // Backslashes are doubled first; if quotes were escaped first, the backslashes added for
        // them would be doubled again. For example, a"b becomes a\"b.
        return input.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Replaces underscores with spaces and upper-cases the first letter of each word, leaving the
     * rest unchanged. For example, "iron_ore" → "iron ore" → ["iron", "ore"] → "Iron Ore".
     */
    private static String formatTitle(String path) {
        String cleaned = path.replace('_', ' ').trim();
        String[] parts = cleaned.split("\\s+");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            // After trim, an empty part appears only when the whole path was blank, because ""
            // split gives one empty string, and the result is then "".
            if (part.isEmpty()) {
                continue;
            }
            if (i > 0) {
                builder.append(" ");
            }
            builder.append(part.substring(0, 1).toUpperCase(Locale.ROOT));
            if (part.length() > 1) {
                builder.append(part.substring(1));
            }
        }
        return builder.toString();
    }

    /**
     * Scales the ore texture to the base's size, masks it, draws the mask over netherrack on a new
     * ARGB canvas and encodes the result as PNG.
     */
    private static byte[] buildCombinedTexture(class_3300 resourceManager,
                                               NetherOreRegistry.NetherOreEntry entry,
                                               Logger logger) {
        BufferedImage baseTexture = readTexture(resourceManager, NETHERRACK_TEXTURE_ID, logger);
        if (baseTexture == null) {
            logger.warn("[PNO] Missing base netherrack texture. Skipping texture generation.");
            return null;
        }
        BufferedImage oreTexture = readTexture(resourceManager, entry.sourceTexture(), logger);
        // The model-chain lookup is tried only when the entry's declared texture cannot be read by
        // any of the readTexture sources.
        if (oreTexture == null) {
            oreTexture = resolveTextureFromModel(resourceManager, entry.sourceId(), logger);
        }
        if (oreTexture == null) {
            return null;
        }

        // The ore texture is stretched to the base's size so that the pixel mask lines up; a 32×32
        // ore over a 16×16 netherrack is shrunk to 16×16.
        BufferedImage scaledOverlay = scaleTo(oreTexture, baseTexture.getWidth(), baseTexture.getHeight());
        BufferedImage overlayMask = extractOverlay(scaledOverlay);
        // The canvas size comes from the base, so the output always matches netherrack's
        // dimensions; pixels left transparent in the mask show netherrack underneath.
        BufferedImage output = new BufferedImage(
                baseTexture.getWidth(),
                baseTexture.getHeight(),
                BufferedImage.TYPE_INT_ARGB
        );
        Graphics2D graphics = output.createGraphics();
        graphics.drawImage(baseTexture, 0, 0, null);
        graphics.drawImage(overlayMask, 0, 0, null);
        // The graphics context is released before encoding so that all drawing is finished.
        graphics.dispose();

        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            ImageIO.write(output, "PNG", outputStream);
            return outputStream.toByteArray();
        } catch (IOException e) {
            logger.warn("[PNO] Failed to encode texture for {}.", entry.sourceId(), e);
            return null;
        }
    }

    /**
     * Tries three sources in turn: the resource manager, the classpath, then the vanilla zip. The
     * fallbacks run only when the manager has no resource; a resource that is present but
     * unreadable returns whatever ImageIO.read gives, which is null for an unrecognised format.
     */
    private static BufferedImage readTexture(class_3300 resourceManager,
                                             class_2960 textureId,
                                             Logger logger) {
        try {
            class_3298 resource = resourceManager.method_14486(textureId).orElse(null);
            if (resource == null) {
                BufferedImage classpath = readClasspathTexture(textureId, logger);
                if (classpath != null) {
                    return classpath;
                }
                return readVanillaTexture(textureId, logger);
            }
            try (InputStream stream = resource.method_14482()) {
                return ImageIO.read(stream);
            }
        } catch (IOException e) {
            logger.warn("[PNO] Failed to read texture {}.", textureId, e);
            return null;
        }
    }

    private static BufferedImage readClasspathTexture(class_2960 textureId, Logger logger) {
        // Maps namespace and path to a classpath location; for example, minecraft +
        // textures/block/netherrack.png becomes assets/minecraft/textures/block/netherrack.png.
        String path = "assets/" + textureId.method_12836() + "/" + textureId.method_12832();
        try (InputStream stream = NetherOreResources.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) {
                return null;
            }
            return ImageIO.read(stream);
        } catch (IOException e) {
            logger.warn("[PNO] Failed to read classpath texture {}.", textureId, e);
            return null;
        }
    }

    private static BufferedImage readVanillaTexture(class_2960 textureId, Logger logger) {
        // The bundled zip is consulted only for minecraft-namespace ids; every other namespace
        // returns null here.
        if (!"minecraft".equals(textureId.method_12836())) {
            return null;
        }
        byte[] zipBytes = getVanillaZipBytes(logger);
        if (zipBytes == null) {
            return null;
        }
        String entryName = "assets/minecraft/" + textureId.method_12832();
        // Scans the cached bytes from the start on each call and decodes the first non-directory
        // entry whose name matches exactly, reading straight from the zip stream positioned at
        // that entry; no match gives null.
        try (ZipInputStream zipInput = new ZipInputStream(new ByteArrayInputStream(zipBytes))) {
            ZipEntry entry;
            while ((entry = zipInput.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                if (entryName.equals(entry.getName())) {
                    return ImageIO.read(zipInput);
                }
            }
        } catch (IOException e) {
            logger.warn("[PNO] Failed to read vanilla texture {} from {}.", textureId, VANILLA_ZIP_PATH, e);
        }
        return null;
    }

    /**
     * Walks blockstate → first model reference → texture key (following parents and "#" aliases) →
     * PNG path, returning null at the first step that finds nothing.
     */
    private static BufferedImage resolveTextureFromModel(class_3300 resourceManager,
                                                         class_2960 blockId,
                                                         Logger logger) {
        class_2960 blockstateId = class_2960.method_60655(blockId.method_12836(),
                "blockstates/" + blockId.method_12832() + ".json");
        JsonObject blockstate = readJson(resourceManager, blockstateId, logger);
        if (blockstate == null) {
            return null;
        }
        String modelRef = extractModelFromBlockstate(blockstate);
        if (modelRef == null || modelRef.isBlank()) {
            return null;
        }

        // A model reference without a namespace inherits the block's namespace.
        class_2960 modelId = parseResourceId(modelRef, blockId.method_12836());
        class_2960 modelPath = class_2960.method_60655(modelId.method_12836(),
                "models/" + modelId.method_12832() + ".json");
        JsonObject model = readJson(resourceManager, modelPath, logger);
        if (model == null) {
            return null;
        }

        // Depth starts at 0; both parent recursion and "#" alias resolution increase it, so
        // together they are capped by the depth > 5 check.
        String textureRef = extractTextureReference(resourceManager, model, modelId.method_12836(), logger, 0);
        if (textureRef == null || textureRef.isBlank()) {
            return null;
        }
        // Adds the "textures/" prefix and ".png" suffix only when they are absent; for example,
        // "minecraft:block/iron_ore" becomes minecraft:textures/block/iron_ore.png.
        class_2960 textureId = parseResourceId(textureRef, modelId.method_12836());
        String texturePath = textureId.method_12832();
        if (!texturePath.startsWith("textures/")) {
            texturePath = "textures/" + texturePath;
        }
        if (!texturePath.endsWith(".png")) {
            texturePath = texturePath + ".png";
        }
        return readTexture(resourceManager, class_2960.method_60655(textureId.method_12836(), texturePath), logger);
    }

    /**
     * Catches any Exception, so a parse error thrown inside readClasspathJson (called within this
     * try) is also logged here and turned into null. A top-level value that is not an object also
     * gives null.
     */
    private static JsonObject readJson(class_3300 resourceManager,
                                       class_2960 id,
                                       Logger logger) {
        try {
            class_3298 resource = resourceManager.method_14486(id).orElse(null);
            if (resource == null) {
                return readClasspathJson(id, logger);
            }
            try (InputStream stream = resource.method_14482();
                 InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonElement element = JsonParser.parseReader(reader);
                return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
            }
        } catch (Exception e) {
            logger.warn("[PNO] Failed to read json {}.", id, e);
            return null;
        }
    }

    private static JsonObject readClasspathJson(class_2960 id, Logger logger) {
        String path = "assets/" + id.method_12836() + "/" + id.method_12832();
        try (InputStream stream = NetherOreResources.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) {
                return null;
            }
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonElement element = JsonParser.parseReader(reader);
                return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
            }
        } catch (IOException e) {
            logger.warn("[PNO] Failed to read classpath json {}.", id, e);
            return null;
        }
    }

    /**
     * Variants are checked before multipart, and the first variant with a model wins in JSON
     * declaration order; weighted arrays contribute only their first element.
     */
    private static String extractModelFromBlockstate(JsonObject blockstate) {
        if (blockstate.has("variants") && blockstate.get("variants").isJsonObject()) {
            JsonObject variants = blockstate.getAsJsonObject("variants");
            for (Map.Entry<String, JsonElement> entry : variants.entrySet()) {
                JsonObject variant = pickFirstObject(entry.getValue());
                if (variant != null && variant.has("model")) {
                    return variant.get("model").getAsString();
                }
            }
        }
        if (blockstate.has("multipart") && blockstate.get("multipart").isJsonArray()) {
            JsonArray multipart = blockstate.getAsJsonArray("multipart");
            for (JsonElement element : multipart) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject obj = element.getAsJsonObject();
                if (!obj.has("apply")) {
                    continue;
                }
                JsonObject apply = pickFirstObject(obj.get("apply"));
                if (apply != null && apply.has("model")) {
                    return apply.get("model").getAsString();
                }
            }
        }
        return null;
    }

    /**
     * An array counts only through its first element; an empty array or a non-object first element
     * gives null.
     */
    private static JsonObject pickFirstObject(JsonElement element) {
        if (element == null) {
            return null;
        }
        if (element.isJsonObject()) {
            return element.getAsJsonObject();
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            if (!array.isEmpty() && array.get(0).isJsonObject()) {
                return array.get(0).getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The first priority key that is present decides the result, even if resolving it yields null.
     * Only when none are present is the first primitive entry used, and only with no textures
     * block or no primitive entry does the search move to the parent model.
     */
    private static String extractTextureReference(class_3300 resourceManager,
                                                  JsonObject model,
                                                  String fallbackNamespace,
                                                  Logger logger,
                                                  int depth) {
        if (depth > 5) {
            return null;
        }
        JsonObject textures = model.has("textures") && model.get("textures").isJsonObject()
                ? model.getAsJsonObject("textures")
                : null;
        if (textures != null) {
            String[] priority = new String[]{"all", "layer0", "texture", "side", "end", "top", "bottom"};
            for (String key : priority) {
                if (textures.has(key)) {
                    String value = textures.get(key).getAsString();
                    return resolveTextureReference(resourceManager, model, value, fallbackNamespace, logger, depth);
                }
            }
            // Falls back to the first string-like texture entry in declaration order.
            for (Map.Entry<String, JsonElement> entry : textures.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    String value = entry.getValue().getAsString();
                    return resolveTextureReference(resourceManager, model, value, fallbackNamespace, logger, depth);
                }
            }
        }
        if (model.has("parent")) {
            // The parent's own namespace becomes the fallback for its references, so unqualified
            // names in a vanilla parent resolve inside that parent's namespace.
            class_2960 parentId = parseResourceId(model.get("parent").getAsString(), fallbackNamespace);
            class_2960 parentPath = class_2960.method_60655(parentId.method_12836(),
                    "models/" + parentId.method_12832() + ".json");
            JsonObject parent = readJson(resourceManager, parentPath, logger);
            if (parent != null) {
                return extractTextureReference(resourceManager, parent, parentId.method_12836(), logger, depth + 1);
            }
        }
        return null;
    }

    /**
     * A value without "#" is returned as it is. "#key" is looked up in the same model's textures
     * and followed further; for example, {"all":"#side","side":"block/iron_ore"} resolves to
     * "block/iron_ore" at depth + 1.
     */
    private static String resolveTextureReference(class_3300 resourceManager,
                                                  JsonObject model,
                                                  String value,
                                                  String fallbackNamespace,
                                                  Logger logger,
                                                  int depth) {
        if (value == null || value.isBlank()) {
            return null;
        }
        if (!value.startsWith("#")) {
            return value;
        }
        String key = value.substring(1);
        JsonObject textures = model.has("textures") && model.get("textures").isJsonObject()
                ? model.getAsJsonObject("textures")
                : null;
        if (textures != null && textures.has(key)) {
            String next = textures.get(key).getAsString();
            return resolveTextureReference(resourceManager, model, next, fallbackNamespace, logger, depth + 1);
        }
        // If the key is not defined locally, the search restarts in the parent through
        // extractTextureReference, which uses the priority keys rather than the specific key.
        if (model.has("parent")) {
            class_2960 parentId = parseResourceId(model.get("parent").getAsString(), fallbackNamespace);
            class_2960 parentPath = class_2960.method_60655(parentId.method_12836(),
                    "models/" + parentId.method_12832() + ".json");
            JsonObject parent = readJson(resourceManager, parentPath, logger);
            if (parent != null) {
                return extractTextureReference(resourceManager, parent, parentId.method_12836(), logger, depth + 1);
            }
        }
        return null;
    }

    /**
     * Splits at the first colon: "minecraft:block/stone" gives namespace minecraft and path
     * block/stone, while "block/stone" takes the fallback namespace.
     */
    private static class_2960 parseResourceId(String value, String fallbackNamespace) {
        int idx = value.indexOf(':');
        if (idx >= 0) {
            return class_2960.method_60655(value.substring(0, idx), value.substring(idx + 1));
        }
        return class_2960.method_60655(fallbackNamespace, value);
    }

    /**
     * A success is cached for all later calls; a failure is not cached, so the zip is looked for
     * again each time, but the warning is logged only once.
     */
    private static byte[] getVanillaZipBytes(Logger logger) {
        if (vanillaZipBytes != null) {
            return vanillaZipBytes;
        }
        try (InputStream stream = NetherOreResources.class.getClassLoader().getResourceAsStream(VANILLA_ZIP_PATH)) {
            if (stream == null) {
                if (!vanillaZipMissingLogged) {
                    logger.warn("[PNO] Missing {} in mod resources. Vanilla texture fallback disabled.", VANILLA_ZIP_PATH);
                    vanillaZipMissingLogged = true;
                }
                return null;
            }
            vanillaZipBytes = stream.readAllBytes();
            return vanillaZipBytes;
        } catch (IOException e) {
            if (!vanillaZipMissingLogged) {
                logger.warn("[PNO] Failed to load {}. Vanilla texture fallback disabled.", VANILLA_ZIP_PATH, e);
                vanillaZipMissingLogged = true;
            }
            return null;
        }
    }

    /**
     * When the sizes already match, the same image object is returned rather than a copy;
     * otherwise drawImage stretches the image with default rendering hints.
     */
    private static BufferedImage scaleTo(BufferedImage input, int width, int height) {
        if (input.getWidth() == width && input.getHeight() == height) {
            return input;
        }
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.drawImage(input, 0, 0, width, height, null);
        graphics.dispose();
        return scaled;
    }

    /**
     * Builds a transparent image of the same size and copies only the pixels that pass the channel
     * test, forcing each copied pixel to full opacity; fully transparent source pixels are
     * skipped.
     */
    private static BufferedImage extractOverlay(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        BufferedImage overlay = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int argb = image.getRGB(x, y);
                int alpha = (argb >> 24) & 0xFF;
                if (alpha == 0) {
                    continue;
                }
                int r = (argb >> 16) & 0xFF;
                int g = (argb >> 8) & 0xFF;
                int b = argb & 0xFF;
                // A pixel is dropped only if all three channels lie within 92..190. For example,
                // (100,120,150) is dropped, while (200,100,100) is kept as opaque because red
                // exceeds 190.
                if (r < 92 || r > 190 || g < 92 || g > 190 || b < 92 || b > 190) {
                    overlay.setRGB(x, y, (0xFF << 24) | (r << 16) | (g << 8) | b);
                }
            }
        }
        return overlay;
    }
}
