/*
 * Turns a stored block reference plus an optional bracketed property string into a BlockState for
 * ghost rendering, and memoizes the results per instance. resolve first reduces the input to a
 * block name, then checks a cache keyed by name and data. On a miss, the name is looked up in the
 * block registry and the data is rotated from the upload direction to the paste direction. The
 * rotated properties are then applied to the block's default state. Unknown blocks and air come
 * back as null, and that outcome is cached as air.
 */
package com.peldenix.buildpaste.rendering.ghost;

import com.peldenix.buildpaste.pasting.AllBlocksArray;
import com.peldenix.buildpaste.pasting.PasteHandler;
import com.peldenix.buildpaste.util.Direction4;

import java.util.HashMap;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

public final class GhostBlockStateResolver {
    private final Direction4 pasteDirection;
    private final Direction4 uploadDirection;
    private final HashMap<String, BlockState> cache = new HashMap<>();

    public GhostBlockStateResolver(Direction4 pasteDirection, Direction4 uploadDirection) {
        this.pasteDirection = pasteDirection;
        this.uploadDirection = uploadDirection;
    }

    public @Nullable BlockState resolve(Object idOrName, @Nullable String data) {
        String id = blockName(idOrName);
        // Name and data are joined with "|", so "stone" with "[axis=x]" gives "stone|[axis=x]".
        // Null or empty data uses the bare name.
        String key = data == null || data.isEmpty() ? id : id + "|" + data;
        BlockState cached = cache.get(key);
        if (cached != null) return cached.isAir() ? null : cached;

        BlockState state = resolveUncached(id, data);
        // Unresolvable blocks are cached as air so they are not looked up again
        cache.put(key, state == null ? Blocks.AIR.defaultBlockState() : state);
        return state;
    }

    private static String blockName(Object idOrName) {
        String raw = idOrName == null ? "minecraft:air" : idOrName.toString();
        try {
            // A numeric input is taken as an index into the block table, so "12.6" rounds to 13.
            // Non-numeric input lands in the catch and is returned unchanged as a name.
            int index = Math.round(Float.parseFloat(raw));
            if (index < 0 || index >= AllBlocksArray.blocksArray.length) return "minecraft:air";
            return PasteHandler.getBlockByID(index);
        } catch (NumberFormatException e) {
            return raw;
        }
    }

    private @Nullable BlockState resolveUncached(String id, @Nullable String data) {
        // A name without a namespace gets "minecraft:" prepended, so "stone" becomes
        // "minecraft:stone".
        String full = id.contains(":") ? id : "minecraft:" + id;
        Identifier key = Identifier.tryParse(full);
        if (key == null) return null;

        Block block = BuiltInRegistries.BLOCK.getOptional(key).orElse(Blocks.AIR);
        if (block == Blocks.AIR) return null;

        String rotated = PasteHandler.rotateBlock(data, pasteDirection, uploadDirection);
        // The rotated string forces occupied to false. The observer check below forces POWERED to
        // false.
        rotated = rotated.replace("occupied=true", "occupied=false");
        BlockState state = applyBlockData(block.defaultBlockState(), rotated);

        if (block == Blocks.OBSERVER && state.hasProperty(BlockStateProperties.POWERED)) {
            state = state.setValue(BlockStateProperties.POWERED, false);
        }
        return state.isAir() ? null : state;
    }

    private static BlockState applyBlockData(BlockState base, @Nullable String data) {
        // The data must be at least "[x]" and wrapped in brackets. Anything else leaves the
        // default state.
        if (data == null || data.length() < 3 || !data.startsWith("[") || !data.endsWith("]")) {
            return base;
        }
        String inner = data.substring(1, data.length() - 1).trim();
        if (inner.isEmpty()) return base;

        BlockState state = base;
        // Pairs are applied left to right, so a repeated property keeps its last parsable value.
        // Entries with no name before "=", or naming a property the block lacks, are skipped.
        for (String part : inner.split(",")) {
            part = part.trim();
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            if (eq <= 0) continue;
            String name = part.substring(0, eq).trim();
            Property<?> property = state.getBlock().getStateDefinition().getProperty(name);
            if (property == null) continue;
            state = applyProperty(state, property, part.substring(eq + 1).trim());
        }
        return state;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState applyProperty(BlockState state, Property property, String value) {
        Optional parsed = property.getValue(value);
        // A value the property cannot parse leaves the state unchanged instead of failing.
        if (parsed.isEmpty()) return state;
        return (BlockState) state.setValue(property, (Comparable) parsed.get());
    }
}
