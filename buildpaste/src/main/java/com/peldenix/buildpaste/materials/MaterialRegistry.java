package com.peldenix.buildpaste.materials;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldenix.buildpaste.Buildpaste;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * Loads the data of the Replace Materials feature from /assets/buildpaste/materials.
 * Three data files provide the data for the feature:
 *
 * <ul>
 *   <li><b>block_materials.json</b> - all block materials.</li>
 *   <li><b>material_replacement_rules.json</b> - how a missing type is resolved in another material.</li>
 *   <li><b>material_representatives.json</b> - the representative block of each material.</li>
 * </ul>
 *
 * <p>Defensive loading: if a file is missing or broken, the feature is switched off
 * ({@link #isAvailable()}) instead of crashing the game.</p>
 */
public class MaterialRegistry {

    /**
     * The information that a single block belongs to in a material.
     */
    public record BlockMaterial(String materialKey, String typeKey) {
    }


    private static final String MATERIALS_PATH = "/assets/buildpaste/materials/";

    /**
     * This is set before loading starts, so a failed load is never retried and the feature stays
     * off for as long as these static fields live.
     */
    private static boolean loadAttempted = false;
    private static boolean available = false;

    /// material key -> (type key -> block)
    private static final Map<String, Map<String, Block>> materials = new LinkedHashMap<>();
    /**
     * Each block belongs to at most one material and type. The first entry in block_materials.json
     * wins.
     */
    private static final Map<Block, BlockMaterial> blockIndex = new HashMap<>();
    private static final Map<String, Item> representatives = new LinkedHashMap<>();
    /// type key -> types to try in order when the target material lacks the exact type
    private static final Map<String, List<String>> typeResolution = new HashMap<>();
    /**
     * Types listed here fall back along fullBlockFallbackOrder, but only if they have no
     * typeResolution entry.
     */
    private static final Set<String> fullBlockFallbackTypes = new HashSet<>();
    private static final List<String> fullBlockFallbackOrder = new ArrayList<>();
    /**
     * Types listed here never fall back: either the exact type exists in the target material or
     * there is no replacement.
     */
    private static final Set<String> exactOnlyTypes = new HashSet<>();



    // ------------------------------------------------------------------
    // Public API
    // ------------------------------------------------------------------

    /**
     * Whether the data has been loaded successfully. {@code false} means that the feature is switched off.
     */
    public static boolean isAvailable() {
        // The first call to any public getter triggers loading.
        ensureLoaded();
        return available;
    }

    /**
     * All material keys (in the order of the material file). Empty if not {@link #isAvailable()}.
     */
    public static Set<String> materialKeys() {
        ensureLoaded();
        return Collections.unmodifiableSet(materials.keySet());
    }

    /**
     * All blocks of a material, with their type keys. Empty map for unknown materials.
     */
    public static Map<String, Block> blocksOf(String materialKey) {
        ensureLoaded();
        return Collections.unmodifiableMap(materials.getOrDefault(materialKey, Collections.emptyMap()));
    }

    /**
     * The material and type key of a block, or {@code null} if it belongs to none.
     */
    @Nullable
    public static BlockMaterial materialOf(Block block) {
        ensureLoaded();
        return blockIndex.get(block);
    }


    /**
     * The representative block item of a material, or {@code null} if not available.
     */
    @Nullable
    public static Item representativeItem(String materialKey) {
        ensureLoaded();
        return representatives.get(materialKey);
    }

    /**
     * Whether the material has a representative block item.
     */
    public static boolean hasRepresentative(String materialKey) {
        ensureLoaded();
        return representatives.containsKey(materialKey);
    }

    /**
     * The actual replacement block in the target material, or {@code null} if the target material cannot reproduce
     * the type.
     */
    @Nullable
    public static Block resolveReplacement(Block sourceBlock, String targetMaterialKey) {
        ensureLoaded();
        BlockMaterial source = blockIndex.get(sourceBlock);
        Map<String, Block> target = materials.get(targetMaterialKey);
        if (source == null || target == null) {
            return null;
        }
        String sourceType = source.typeKey();

        // the same type in the target material comes first
        Block exactMatch = target.get(sourceType);
        // An exact match always wins, even for types that are exact-only or that have a resolution
        // order.
        if (exactMatch != null) {
            return exactMatch;
        }

        // types that only accept an exact match
        if (exactOnlyTypes.contains(sourceType)) {
            return null;
        }

        // configured resolution order for this type
        List<String> resolutionOrder = typeResolution.get(sourceType);
        // A configured resolution order ends the search. If none of its types exist in the target,
        // the full-block fallback is never tried for this type.
        if (resolutionOrder != null) {
            for (String candidateType : resolutionOrder) {
                Block candidate = target.get(candidateType);
                if (candidate != null) {
                    return candidate;
                }
            }
            return null;
        }

        // full-block types fall back along the configured order; the exact type was already tried
        if (fullBlockFallbackTypes.contains(sourceType)) {
            for (String step : fullBlockFallbackOrder) {
                // "same_type" in the fallback order stands for the exact match, which was already
                // tried above.
                if (step.equals("same_type")) {
                    continue;
                }



                Block candidate = target.get(step);
                if (candidate != null) {
                    return candidate;
                }
            }
        }



        // Types covered by no rule list get no replacement.
        return null;
    }

    /**
     * Fancy name of a material key ({@code "gray_blocks"} -> {@code "Gray Blocks"}) for UI and messages.
     */
    public static String prettyName(String materialKey) {
        // Empty parts from leading or doubled underscores are dropped, e.g. "_gray__blocks" gives
        // "Gray Blocks". Only the first letter of each part changes. This does not trigger
        // loading.
        return Arrays.stream(materialKey.split("_"))
                .filter(part -> !part.isEmpty())
                .map(part -> Character.toUpperCase(part.charAt(0)) + part.substring(1))
                .collect(Collectors.joining(" "));
    }

    // ------------------------------------------------------------------
    // Loading
    // ------------------------------------------------------------------

    private static void ensureLoaded() {
        if (loadAttempted) {
            return;
        }
        // If a later file fails, the maps filled by earlier steps keep their entries while
        // available stays false.
        loadAttempted = true;
        try {
            // Materials must load before representatives, which check every key against the
            // materials map.
            loadMaterials(readJson("block_materials.json"));
            loadRules(readJson("material_replacement_rules.json"));
            loadRepresentatives(readJson("material_representatives.json"));
            available = true;
        } catch (Exception e) {
            Buildpaste.LOGGER.error("Failed to load the material data - 'Replace Materials' is disabled", e);
            available = false;
        }
    }

    private static JsonObject readJson(String fileName) throws IOException {
        // The path is absolute, so it is resolved from the resource root. A missing file gives
        // null, which is turned into an IOException and reaches the same catch.
        try (InputStream in = Buildpaste.class.getResourceAsStream(MATERIALS_PATH + fileName)) {
            if (in == null) {
                throw new IOException("Resource not found: " + fileName);
            }
            // If the top-level value is not a JSON object, Gson throws and the feature is switched
            // off.
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static void loadMaterials(JsonObject json) {
        for (Map.Entry<String, JsonElement> materialEntry : json.entrySet()) {
            String materialKey = materialEntry.getKey();
            Map<String, Block> types = new LinkedHashMap<>();

            // Each material must be an object of type key to block ID. The LinkedHashMap keeps the
            // file order of the types.
            for (Map.Entry<String, JsonElement> typeEntry : materialEntry.getValue().getAsJsonObject().entrySet()) {
                String blockId = typeEntry.getValue().getAsString();
                Block block = blockById(blockId);
                // Unknown block IDs only produce a warning. The rest of the material still loads.
                if (block == null) {
                    Buildpaste.LOGGER.warn("block_materials.json: unknown block '{}' ({}.{})",
                            blockId, materialKey, typeEntry.getKey());
                    continue;
                }
                BlockMaterial existing = blockIndex.get(block);
                // This also catches the same block listed twice under two types of one material.
                if (existing != null) {
                    Buildpaste.LOGGER.warn("block_materials.json: block '{}' is in '{}' and '{}' - keeping the first",
                            blockId, existing.materialKey(), materialKey);
                    continue;
                }
                types.put(typeEntry.getKey(), block);
                blockIndex.put(block, new BlockMaterial(materialKey, typeEntry.getKey()));
            }
            // A material with no usable blocks is left out entirely. blocksOf and
            // resolveReplacement then treat it as unknown, and representative entries for it are
            // rejected.
            if (!types.isEmpty()) {
                materials.put(materialKey, types);
            }
        }
    }

    private static void loadRules(JsonObject json) {
        // All four rule keys are required. A missing key yields null here, the load fails, and the
        // feature is switched off.
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("type_resolution").entrySet()) {
            List<String> order = new ArrayList<>();
            for (JsonElement type : entry.getValue().getAsJsonArray()) {
                order.add(type.getAsString());
            }
            typeResolution.put(entry.getKey(), order);
        }
        for (JsonElement type : json.getAsJsonArray("full_block_fallback_types")) {
            fullBlockFallbackTypes.add(type.getAsString());
        }
        for (JsonElement step : json.getAsJsonArray("full_block_fallback_order")) {
            fullBlockFallbackOrder.add(step.getAsString());
        }
        for (JsonElement type : json.getAsJsonArray("exact_only_types")) {
            exactOnlyTypes.add(type.getAsString());
        }
    }

    private static void loadRepresentatives(JsonObject json) {
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String materialKey = entry.getKey();
            String blockId = entry.getValue().getAsString();
            if (!materials.containsKey(materialKey)) {
                Buildpaste.LOGGER.warn("material_representatives.json: unknown material '{}'", materialKey);
                continue;
            }
            Block block = blockById(blockId);
            // asItem() gives AIR for blocks that have no item form, and these are rejected.
            if (block != null && block.asItem() != Items.AIR) {
                representatives.put(materialKey, block.asItem());
                continue;
            }
            Buildpaste.LOGGER.warn("material_representatives.json: '{}' of material '{}' is no block with an item form",
                    blockId, materialKey);
        }
    }

    /**
     * The block of the ID, or {@code null} if not known. Accepts both {@code "dirt"} and {@code "minecraft:dirt"}.
     */
    @Nullable
    private static Block blockById(String id) {
        // Bare IDs get the "minecraft" namespace. tryParse returns null on invalid characters
        // instead of throwing.
        Identifier identifier = Identifier.tryParse(id.contains(":") ? id : "minecraft:" + id);
        if (identifier == null) {
            return null;
        }
        // getOptional yields nothing for an unregistered ID, so no default block is substituted.
        return BuiltInRegistries.BLOCK.getOptional(identifier).orElse(null);
    }
}
