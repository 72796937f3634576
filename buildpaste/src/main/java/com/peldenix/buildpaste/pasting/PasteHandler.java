package com.peldenix.buildpaste.pasting;

import com.peldenix.buildpaste.firebase.BuildDataStore;
import com.peldenix.buildpaste.rendering.ghost.GhostBlockStateResolver;
import com.peldenix.buildpaste.util.Direction4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;

public class PasteHandler {

    /**
     * Notify clients only: no shape updates and no drops, so every cell stays as the build has
     * it.
     */
    private static final int PASTE_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS;

    private static final List<String> HORIZONTAL = List.of("north", "east", "south", "west");

    /**
     * What a paste did: the previous state of every changed position, the build's blocks as bare
     * ids (first-seen order) and the corners of the pasted box.
     */
    public record PasteResult(Map<BlockPos, BlockState> replaced, List<String> blocks, BlockPos from, BlockPos to) {
    }

    /**
     * The block name of a palette index, e.g. 14 gives "minecraft:oak_planks"; an entry with a
     * namespace stays whole.
     */
    public static String getBlockByID(int id) {
        String block = AllBlocksArray.blocksArray[id];
        return block.contains(":") ? block : "minecraft:" + block;
    }

    /**
     * Turns the direction values of block data ("[facing=north,axis=x]") clockwise by the
     * quarter turns from the upload direction to the paste direction: facing, axis, the 16-step
     * sign rotation and the north/east/south/west connection keys. Never null; null data gives "".
     */
    public static String rotateBlock(String data, Direction4 pasteDirection, Direction4 uploadDirection) {
        if (data == null) return "";
        int turns = Math.floorMod((pasteDirection.getDegrees() - uploadDirection.getDegrees()) / 90, 4);
        if (turns == 0 || data.length() < 3 || !data.startsWith("[") || !data.endsWith("]")) return data;

        List<String> parts = new ArrayList<>();
        for (String part : data.substring(1, data.length() - 1).split(",")) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                parts.add(part);
                continue;
            }
            String name = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if (name.equals("facing")) {
                value = turn(value, turns);
            } else if (name.equals("axis") && turns % 2 == 1) {
                value = value.equals("x") ? "z" : value.equals("z") ? "x" : value;
            } else if (name.equals("rotation") && value.matches("\\d+")) {
                // Sign rotation counts 16 steps a full turn, so a quarter is 4 steps.
                value = String.valueOf((Integer.parseInt(value) + 4 * turns) % 16);
            } else {
                // Connection keys of fences, walls and panes, e.g. north=true becomes east=true.
                name = turn(name, turns);
            }
            parts.add(name + "=" + value);
        }
        return "[" + String.join(",", parts) + "]";
    }

    /** A horizontal direction name turned clockwise; any other value stays. */
    private static String turn(String direction, int turns) {
        int index = HORIZONTAL.indexOf(direction);
        return index < 0 ? direction : HORIZONTAL.get((index + turns) % 4);
    }

    /**
     * Places the build at the origin facing the direction, cell for cell as the preview draws it:
     * source cell (sx, sy, sz) lands on origin + (dx(sx, sz), sy, dz(sx, sz)). Air cells (and
     * blocks this game lacks) set air unless the modifier is DONT_PLACE_AIR.
     */
    public static PasteResult paste(ServerLevel level, BlockPos origin, BuildDataStore build, Direction4 direction,
                                    PasteModifier modifier) {
        Vector3d size = build.getSize();
        int sizeX = (int) size.x;
        int sizeY = (int) size.y;
        int sizeZ = (int) size.z;
        Direction4 uploadDirection = build.getUploadDirection();
        PasteRotation rotation = PasteRotation.of(direction,
                uploadDirection == Direction4.NORTH || uploadDirection == Direction4.SOUTH, sizeX, sizeZ);
        GhostBlockStateResolver resolver = new GhostBlockStateResolver(direction, uploadDirection);
        List<Object> ids = build.getBlockIds();
        List<String> data = build.getBlockData();

        Map<BlockPos, BlockState> replaced = new LinkedHashMap<>();
        Set<String> blocks = new LinkedHashSet<>();
        // The pasted box grows over every cell, air included.
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
        int i = 0;
        // Cells come x-major, then y, with z varying fastest.
        for (int sx = 0; sx < sizeX; sx++) {
            for (int sy = 0; sy < sizeY; sy++) {
                for (int sz = 0; sz < sizeZ && i < ids.size(); sz++, i++) {
                    BlockPos pos = origin.offset(rotation.dx(sx, sz), sy, rotation.dz(sx, sz));
                    minX = Math.min(minX, pos.getX());
                    maxX = Math.max(maxX, pos.getX());
                    minZ = Math.min(minZ, pos.getZ());
                    maxZ = Math.max(maxZ, pos.getZ());
                    BlockState state = resolver.resolve(ids.get(i), data != null && i < data.size() ? data.get(i) : null);
                    if (state == null) {
                        if (modifier == PasteModifier.DONT_PLACE_AIR) continue;
                        state = Blocks.AIR.defaultBlockState();
                    } else {
                        Identifier key = BuiltInRegistries.BLOCK.getKey(state.getBlock());
                        blocks.add(key.getNamespace().equals("minecraft") ? key.getPath() : key.toString());
                    }
                    BlockState previous = level.getBlockState(pos);
                    // Unchanged positions are neither set nor recorded for the undo.
                    if (previous == state) continue;
                    replaced.putIfAbsent(pos, previous);
                    level.setBlock(pos, state, PASTE_FLAGS);
                }
            }
        }

        return new PasteResult(replaced, new ArrayList<>(blocks),
                new BlockPos(minX, origin.getY(), minZ), new BlockPos(maxX, origin.getY() + Math.max(0, sizeY - 1), maxZ));
    }

    /** Puts back what a paste replaced. */
    public static void undo(ServerLevel level, Map<BlockPos, BlockState> replaced) {
        replaced.forEach((pos, state) -> level.setBlock(pos, state, PASTE_FLAGS));
    }
}
