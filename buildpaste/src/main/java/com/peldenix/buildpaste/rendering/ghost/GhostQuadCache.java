package com.peldenix.buildpaste.rendering.ghost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Baked model quads and special-renderer stand-ins, cached per block state.
 * Faces are grouped by direction so face culling can toss whole groups.
 */
final class GhostQuadCache {
    /** Direction groups plus one trailing group of unculled (null-side) quads. */
    static final int UNCULLED = 6;
    /**
     * Cached because Direction.values() returns a new array on every call.
     */
    private static final Direction[] DIRECTIONS = Direction.values();

    private static final BakedQuad[] NO_QUADS = new BakedQuad[0];
    /**
     * Seven empty groups, the same shape as a baked result; returned by identity so bakeStandins()
     * can test == EMPTY.
     */
    private static final BakedQuad[][] EMPTY = {NO_QUADS, NO_QUADS, NO_QUADS, NO_QUADS, NO_QUADS, NO_QUADS, NO_QUADS};
    private static final StandinBox[] NO_BOXES = new StandinBox[0];

    private final BlockStateModelSet modelSet;
    private final BlockColors blockColors;
    /** Particle sprites of water and lava. */
    final TextureAtlasSprite waterSprite;
    final TextureAtlasSprite lavaSprite;

    record StandinBox(AABB box, TextureAtlasSprite sprite) {
    }

    private final ConcurrentHashMap<BlockState, BakedQuad[][]> quads = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<BlockState, StandinBox[]> standins = new ConcurrentHashMap<>();

    GhostQuadCache(Minecraft minecraft) {
        modelSet = minecraft.getModelManager().getBlockStateModelSet();
        blockColors = minecraft.getBlockColors();
        // Taken once from the default water and lava states.
        waterSprite = modelSet.getParticleMaterial(Blocks.WATER.defaultBlockState()).sprite();
        lavaSprite = modelSet.getParticleMaterial(Blocks.LAVA.defaultBlockState()).sprite();
    }

    boolean isFor(BlockStateModelSet set) {
        return modelSet == set;
    }

    BakedQuad[][] quadsFor(BlockState state) {
        return quads.computeIfAbsent(state, this::bakeQuads);
    }

    private BakedQuad[][] bakeQuads(BlockState state) {
        // Only MODEL-shaped states have baked quads; every other render shape gets EMPTY.
        if (state.getRenderShape() != RenderShape.MODEL) {
            return EMPTY;
        }
        BlockStateModel model = modelSet.get(state);
        if (model == null) {
            return EMPTY;
        }
        List<BlockStateModelPart> parts = new ArrayList<>();
        // A fixed seed makes a state with random model variants pick the same parts on every bake.
        model.collectParts(RandomSource.create(42L), parts);
        if (parts.isEmpty()) {
            return EMPTY;
        }
        BakedQuad[][] result = new BakedQuad[UNCULLED + 1][];
        boolean any = false;
        for (Direction direction : DIRECTIONS) {
            result[direction.ordinal()] = quadsOfParts(parts, direction);
            any |= result[direction.ordinal()].length > 0;
        }
        result[UNCULLED] = quadsOfParts(parts, null);
        any |= result[UNCULLED].length > 0;
        // A model whose parts hold no quads collapses to the shared EMPTY, so it is treated like a
        // state with no model.
        return any ? result : EMPTY;
    }

    /**
     * Two passes, one to count and one to fill, size the array exactly. With no quads the shared
     * NO_QUADS is returned.
     */
    private static BakedQuad[] quadsOfParts(List<BlockStateModelPart> parts, @Nullable Direction direction) {
        int count = 0;
        for (BlockStateModelPart part : parts) {
            count += part.getQuads(direction).size();
        }
        if (count == 0) {
            return NO_QUADS;
        }
        BakedQuad[] quads = new BakedQuad[count];
        int next = 0;
        for (BlockStateModelPart part : parts) {
            for (BakedQuad quad : part.getQuads(direction)) {
                quads[next++] = quad;
            }
        }
        return quads;
    }

    /**
     * Shape boxes for block-entity blocks that have no model quads (chests,
     * beds, shulker boxes). Empty for everything else.
     */
    StandinBox[] standinsFor(BlockState state) {
        return standins.computeIfAbsent(state, this::bakeStandins);
    }

    private StandinBox[] bakeStandins(BlockState state) {
        // Only block-entity states whose model baked to EMPTY get boxes.
        if (!state.hasBlockEntity() || quadsFor(state) != EMPTY) {
            return NO_BOXES;
        }
        VoxelShape shape;
        try {
            // The shape is queried in an empty world at the origin; if that throws, a full cube is
            // used.
            shape = state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
        } catch (Throwable t) {
            shape = Shapes.block();
        }
        if (shape.isEmpty()) {
            return NO_BOXES;
        }
        TextureAtlasSprite sprite = modelSet.getParticleMaterial(state).sprite();
        List<AABB> boxes = shape.toAabbs();
        StandinBox[] result = new StandinBox[boxes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new StandinBox(boxes.get(i), sprite);
        }
        return result;
    }

    /** Tint RGB for one quad of a state; white when it is untinted. */
    int tint(BlockState state, BakedQuad quad) {
        BakedQuad.MaterialInfo info = quad.materialInfo();
        if (!info.isTinted()) {
            return 0xFFFFFF;
        }
        BlockTintSource source = blockColors.getTintSource(state, info.tintIndex());
        // The mask drops the alpha byte; a missing tint source falls back to white.
        return source == null ? 0xFFFFFF : source.color(state) & 0xFFFFFF;
    }
}
