package com.peldenix.buildpaste.rendering.ghost;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.QuadInstance;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;

/**
 * Turns one 16-cubed cell of the build grid into ghost geometry: model quads,
 * stand-in boxes for states without model quads, and simple box faces for
 * fluids.
 * <p>
 * Emission goes through {@link Sink}, so geometry can either be written
 * straight into a buffer or collected into lists.
 */
final class GhostSectionBaker {
    /**
     * Receiver for baked geometry. {@code bakedQuad} takes a model quad with its
     * block offset; {@code face} carries loose geometry as corner-major xyz,
     * four uvs, and the normal.
     */
    interface Sink {
        /**
         * The position is the block origin plus a small outward nudge along the quad's direction;
         * rgb has no alpha byte, and each sink adds its own.
         */
        void bakedQuad(float wx, float wy, float wz, BakedQuad quad, int rgb);

        /**
         * xyz holds 12 floats (corner i at i*3) and uv holds 8 (corner i at i*2). Both are scratch
         * arrays the baker overwrites for the next face, so an implementation that keeps them must
         * copy them.
         */
        void face(float[] xyz, float[] uv, int rgb, float nx, float ny, float nz);
    }

    /**
     * Direct upload into a buffer, with full-bright light and no overlay.
     */
    static final class BufferSink implements Sink {
        private final BufferBuilder buffer;
        /**
         * One instance serves every quad: light and overlay are set once in the constructor, and
         * only the colour changes per call.
         */
        private final QuadInstance instance = new QuadInstance();

        BufferSink(BufferBuilder buffer) {
            this.buffer = buffer;
            instance.setLightCoords(GhostStyle.LIGHT);
            instance.setOverlayCoords(OverlayTexture.NO_OVERLAY);
        }

        @Override
        public void bakedQuad(float wx, float wy, float wz, BakedQuad quad, int rgb) {
            // The top byte is forced to 0xFF because stylize returns a packed 24-bit colour.
            instance.setColor(0xFF000000 | rgb);
            buffer.putBlockBakedQuad(wx, wy, wz, quad, instance);
        }

        @Override
        public void face(float[] xyz, float[] uv, int rgb, float nx, float ny, float nz) {
            int argb = 0xFF000000 | rgb;
            // Corners are written in the order emitBoxFace filled them, and all four share the
            // face normal.
            for (int i = 0; i < 4; i++) {
                buffer.addVertex(xyz[i * 3], xyz[i * 3 + 1], xyz[i * 3 + 2], argb,
                        uv[i * 2], uv[i * 2 + 1], OverlayTexture.NO_OVERLAY, GhostStyle.LIGHT, nx, ny, nz);
            }
        }
    }

    /** Collects geometry into lists instead of writing it to a buffer. */
    static final class ListSink implements Sink {
        final List<GhostSection.Quad> quads = new ArrayList<>();
        final List<GhostSection.Face> faces = new ArrayList<>();

        @Override
        public void bakedQuad(float wx, float wy, float wz, BakedQuad quad, int rgb) {
            quads.add(new GhostSection.Quad(wx, wy, wz, quad, rgb));
        }

        @Override
        public void face(float[] xyz, float[] uv, int rgb, float nx, float ny, float nz) {
            // Cloning is required because bake reuses the same two arrays for every face; storing
            // them directly would leave every Face aliasing the last face's values.
            faces.add(new GhostSection.Face(xyz.clone(), uv.clone(), rgb, nx, ny, nz));
        }

        boolean isEmpty() {
            return quads.isEmpty() && faces.isEmpty();
        }
    }

    /** Occupied bounds in block space of the cell that was baked. */
    static final class Bounds {
        /**
         * Bounds start inverted, so the first include sets both min and max on every axis.
         */
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;

        boolean isEmpty() {
            // Checking one axis is enough because include always updates all three together.
            return minX > maxX;
        }

        void include(int x, int y, int z) {
            if (x < minX) minX = x;
            if (y < minY) minY = y;
            if (z < minZ) minZ = z;
            if (x > maxX) maxX = x;
            if (y > maxY) maxY = y;
            if (z > maxZ) maxZ = z;
        }
    }

    /**
     * Cached once, because values() returns a fresh array on every call.
     */
    private static final Direction[] DIRECTIONS = Direction.values();
    private static final int WHITE = 0xFFFFFF;

    private GhostSectionBaker() {
    }

    /**
     * Bakes the cell at section {@code (sx, sy, sz)}. Returns the occupied
     * bounds, or null when nothing in the cell drew a face.
     */
    static Bounds bake(GhostBuildMesh.Grid grid, int sx, int sy, int sz, GhostQuadCache cache, Sink opaque, Sink translucent) {
        Bounds bounds = new Bounds();
        // Converts a section index into a block coordinate, e.g. sx = 2 gives baseX = 32.
        int baseX = sx << GhostStyle.SECTION_SHIFT;
        int baseY = sy << GhostStyle.SECTION_SHIFT;
        int baseZ = sz << GhostStyle.SECTION_SHIFT;
        // The end is clamped to the grid size. With width 40 and sx = 2, endX = min(48, 40) = 40,
        // so this section covers x 32 to 39.
        int endX = Math.min(baseX + GhostStyle.SECTION_SIZE, grid.width());
        int endY = Math.min(baseY + GhostStyle.SECTION_SIZE, grid.height());
        int endZ = Math.min(baseZ + GhostStyle.SECTION_SIZE, grid.length());
        // Allocated once per bake and overwritten by every box face in this section.
        float[] xyz = new float[12];
        float[] uv = new float[8];
        for (int y = baseY; y < endY; y++) {
            for (int z = baseZ; z < endZ; z++) {
                for (int x = baseX; x < endX; x++) {
                    BlockState state = grid.get(x, y, z);
                    // A null state draws nothing and leaves the bounds unchanged.
                    if (state == null) {
                        continue;
                    }
                    boolean any = emitModel(grid, cache, opaque, translucent, state, x, y, z);
                    if (!any) {
                        any = emitStandins(cache, opaque, state, x, y, z, xyz, uv);
                    }
                    if (!state.getFluidState().isEmpty()) {
                        any |= emitFluid(grid, cache, translucent, state, x, y, z, xyz, uv);
                    }
                    if (any) {
                        bounds.include(x, y, z);
                    }
                }
            }
        }
        // A null result means no position in the section produced any geometry.
        return bounds.isEmpty() ? null : bounds;
    }

    /**
     * Model quads. Quads without a cull face are always emitted; culled faces
     * are skipped when {@link Block#shouldRenderFace} says the neighbour hides them.
     */
    private static boolean emitModel(GhostBuildMesh.Grid grid, GhostQuadCache cache, Sink opaque, Sink translucent,
                                     BlockState state, int x, int y, int z) {
        // The array is indexed by Direction ordinal for quads with a cull face, plus the
        // GhostQuadCache.UNCULLED slot.
        BakedQuad[][] quads = cache.quadsFor(state);
        boolean any = false;
        for (BakedQuad quad : quads[GhostQuadCache.UNCULLED]) { // quads without a cull face
            emit(opaque, translucent, cache, state, quad, x, y, z);
            any = true;
        }
        for (Direction face : DIRECTIONS) {
            BakedQuad[] faceQuads = quads[face.ordinal()];
            if (faceQuads.length == 0) {
                continue;
            }
            // A null neighbour never hides a face, so faces against empty or absent positions are
            // always drawn.
            BlockState neighbour = grid.get(x + face.getStepX(), y + face.getStepY(), z + face.getStepZ());
            if (neighbour == null || Block.shouldRenderFace(state, neighbour, face)) {
                for (BakedQuad quad : faceQuads) {
                    emit(opaque, translucent, cache, state, quad, x, y, z);
                }
                // any is only set when a face's quads were actually emitted. If every culled
                // direction is hidden, the method returns false.
                any = true;
            }
        }
        return any;
    }

    private static void emit(Sink opaque, Sink translucent, GhostQuadCache cache, BlockState state, BakedQuad quad,
                             int x, int y, int z) {
        // The quad's own direction drives the outward nudge; the shade override, when present,
        // only changes shading.
        Direction shadeFace = quad.direction();
        Direction shadeOverride = quad.materialInfo().shadeDirectionOverride();
        int rgb = stylize(cache.tint(state, quad), shadeOverride != null ? shadeOverride : shadeFace);
        // Nudged outward along the quad's direction to avoid z-fighting.
        Sink sink = quad.materialInfo().layer() == ChunkSectionLayer.TRANSLUCENT ? translucent : opaque;
        // Example: a quad facing UP at block (5, 3, 7) is sent at (5, 3.0015, 7).
        sink.bakedQuad(x + shadeFace.getStepX() * GhostStyle.FACE_INFLATE,
                y + shadeFace.getStepY() * GhostStyle.FACE_INFLATE,
                z + shadeFace.getStepZ() * GhostStyle.FACE_INFLATE, quad, rgb);
    }

    private static boolean emitStandins(GhostQuadCache cache, Sink sink, BlockState state, int x, int y, int z, float[] xyz, float[] uv) {
        GhostQuadCache.StandinBox[] boxes = cache.standinsFor(state);
        // An empty array reports false, so bake records no occupancy for this state.
        if (boxes.length == 0) {
            return false;
        }
        for (GhostQuadCache.StandinBox standin : boxes) {
            for (Direction face : DIRECTIONS) {
                // All six faces of every box are emitted without neighbour culling, onto the sink
                // bake passed as opaque.
                emitBoxFace(sink, face, standin.box(), standin.sprite(), x, y, z, WHITE, xyz, uv);
            }
        }
        return true;
    }

    private static boolean emitFluid(GhostBuildMesh.Grid grid, GhostQuadCache cache, Sink sink, BlockState state,
                                     int x, int y, int z, float[] xyz, float[] uv) {
        FluidState fluid = state.getFluidState();
        Fluid type = fluid.getType();
        // Only the two lava fluids get the lava sprite and tint; every other fluid uses the water
        // sprite and water colour.
        boolean lava = type == Fluids.LAVA || type == Fluids.FLOWING_LAVA;
        TextureAtlasSprite sprite = lava ? cache.lavaSprite : cache.waterSprite;
        int tint = lava ? GhostStyle.LAVA_RGB : GhostStyle.WATER_RGB;
        BlockState above = grid.get(x, y + 1, z);
        // Fluid directly above raises this box to full height, so stacked fluid forms one
        // continuous column.
        boolean fluidAbove = above != null && !above.getFluidState().isEmpty();
        // A source uses FLUID_HEIGHT; a flowing fluid's own height is clamped to 0.125–0.875. For
        // example, 0.05 becomes 0.125 and 0.95 becomes 0.875.
        float top = fluidAbove ? 1.0F : (fluid.isSource() ? GhostStyle.FLUID_HEIGHT
                : Math.max(0.125F, Math.min(0.875F, fluid.getOwnHeight())));
        AABB box = new AABB(0.0, 0.0, 0.0, 1.0, top, 1.0);
        boolean any = false;
        for (Direction face : DIRECTIONS) {
            BlockState neighbour = grid.get(x + face.getStepX(), y + face.getStepY(), z + face.getStepZ());
            // A null neighbour leaves the face drawn, the same rule emitModel uses.
            if (neighbour != null) {
                if (!neighbour.getFluidState().isEmpty()) {
                    continue; // fluid meets fluid, no face
                }
                // A neighbour is skipped only if it is both able to occlude and solid-rendering.
                if (neighbour.canOcclude() && neighbour.isSolidRender()) {
                    continue;
                }
            }
            emitBoxFace(sink, face, box, sprite, x, y, z, tint, xyz, uv);
            any = true;
        }
        return any;
    }

    /**
     * One side of a box, with UVs taken from the box extents within the sprite.
     */
    private static void emitBoxFace(Sink sink, Direction face, AABB box, TextureAtlasSprite sprite,
                                    int x, int y, int z, int rgb, float[] xyz, float[] uv) {
        // Box extents are in block-local units, normally 0 to 1, and double as texture
        // coordinates.
        float x0 = (float) box.minX, y0 = (float) box.minY, z0 = (float) box.minZ;
        float x1 = (float) box.maxX, y1 = (float) box.maxY, z1 = (float) box.maxZ;
        switch (face) {
            case DOWN -> {
                vertex(xyz, 0, x0, y0, z0);
                vertex(xyz, 1, x1, y0, z0);
                vertex(xyz, 2, x1, y0, z1);
                vertex(xyz, 3, x0, y0, z1);
                // Horizontal faces map x and z straight onto u and v.
                texture(uv, sprite, 0, x0, z0);
                texture(uv, sprite, 1, x1, z0);
                texture(uv, sprite, 2, x1, z1);
                texture(uv, sprite, 3, x0, z1);
            }
            case UP -> {
                vertex(xyz, 0, x0, y1, z0);
                vertex(xyz, 1, x0, y1, z1);
                vertex(xyz, 2, x1, y1, z1);
                vertex(xyz, 3, x1, y1, z0);
                texture(uv, sprite, 0, x0, z0);
                texture(uv, sprite, 1, x0, z1);
                texture(uv, sprite, 2, x1, z1);
                texture(uv, sprite, 3, x1, z0);
            }
            case NORTH -> {
                vertex(xyz, 0, x0, y0, z0);
                vertex(xyz, 1, x0, y1, z0);
                vertex(xyz, 2, x1, y1, z0);
                vertex(xyz, 3, x1, y0, z0);
                // Side faces flip v with 1 - y, so the top of the box samples the top of the
                // sprite.
                texture(uv, sprite, 0, x0, 1 - y0);
                texture(uv, sprite, 1, x0, 1 - y1);
                texture(uv, sprite, 2, x1, 1 - y1);
                texture(uv, sprite, 3, x1, 1 - y0);
            }
            case SOUTH -> {
                vertex(xyz, 0, x0, y0, z1);
                vertex(xyz, 1, x1, y0, z1);
                vertex(xyz, 2, x1, y1, z1);
                vertex(xyz, 3, x0, y1, z1);
                texture(uv, sprite, 0, x0, 1 - y0);
                texture(uv, sprite, 1, x1, 1 - y0);
                texture(uv, sprite, 2, x1, 1 - y1);
                texture(uv, sprite, 3, x0, 1 - y1);
            }
            case WEST -> {
                vertex(xyz, 0, x0, y0, z0);
                vertex(xyz, 1, x0, y0, z1);
                vertex(xyz, 2, x0, y1, z1);
                vertex(xyz, 3, x0, y1, z0);
                texture(uv, sprite, 0, z0, 1 - y0);
                texture(uv, sprite, 1, z1, 1 - y0);
                texture(uv, sprite, 2, z1, 1 - y1);
                texture(uv, sprite, 3, z0, 1 - y1);
            }
            case EAST -> {
                vertex(xyz, 0, x1, y0, z0);
                vertex(xyz, 1, x1, y1, z0);
                vertex(xyz, 2, x1, y1, z1);
                vertex(xyz, 3, x1, y0, z1);
                texture(uv, sprite, 0, z0, 1 - y0);
                texture(uv, sprite, 1, z0, 1 - y1);
                texture(uv, sprite, 2, z1, 1 - y1);
                texture(uv, sprite, 3, z1, 1 - y0);
            }
        }
        // Move to the block position, nudged outward along the face normal.
        float ox = x + face.getStepX() * GhostStyle.FACE_INFLATE;
        float oy = y + face.getStepY() * GhostStyle.FACE_INFLATE;
        float oz = z + face.getStepZ() * GhostStyle.FACE_INFLATE;
        // The vertex calls above overwrite all 12 entries, so these additions always start from
        // fresh local coordinates.
        for (int i = 0; i < 4; i++) {
            xyz[i * 3] += ox;
            xyz[i * 3 + 1] += oy;
            xyz[i * 3 + 2] += oz;
        }
        // The normal is the face's unit step vector, and the colour is shaded for this face.
        sink.face(xyz, uv, stylize(rgb, face), face.getStepX(), face.getStepY(), face.getStepZ());
    }

    private static void vertex(float[] xyz, int corner, float x, float y, float z) {
        xyz[corner * 3] = x;
        xyz[corner * 3 + 1] = y;
        xyz[corner * 3 + 2] = z;
    }

    private static void texture(float[] uv, TextureAtlasSprite sprite, int corner, float texU, float texV) {
        // Coordinates are clamped to 0..1 before the sprite lookup, so a box extending past its
        // block does not sample outside this sprite's 0..1 range.
        uv[corner * 2] = sprite.getU(clamp01(texU));
        uv[corner * 2 + 1] = sprite.getV(clamp01(texV));
    }

    private static float clamp01(float v) {
        return v < 0.0F ? 0.0F : Math.min(v, 1.0F);
    }

    /**
     * Mixes the color towards the ghost tint, then applies the directional
     * shade factor.
     */
    static int stylize(int rgb, Direction face) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // Linear mix toward the tint, truncated toward zero. Example: r = 200 and tint red 0x8F =
        // 143 gives 200 + (int)(-57 * 0.16) = 200 - 9 = 191.
        r += (int) ((((GhostStyle.TINT_RGB >> 16) & 0xFF) - r) * GhostStyle.TINT_AMOUNT);
        g += (int) ((((GhostStyle.TINT_RGB >> 8) & 0xFF) - g) * GhostStyle.TINT_AMOUNT);
        b += (int) (((GhostStyle.TINT_RGB & 0xFF) - b) * GhostStyle.TINT_AMOUNT);
        if (GhostStyle.DIRECTIONAL_SHADING) {
            float shade = shadeFactor(face);
            // The compound assignment casts back to int and truncates, e.g. 191 * 0.5 = 95.5
            // becomes 95. Channels stay within 0..255 because the mix lies between its inputs and
            // no shade factor exceeds 1.
            r *= shade;
            g *= shade;
            b *= shade;
        }
        // Packed without an alpha byte, which is why the sinks OR in 0xFF000000.
        return (r << 16) | (g << 8) | b;
    }

    /** Flat shade factor per face direction. */
    private static float shadeFactor(Direction face) {
        // Every Direction constant has a case, so the switch needs no default.
        return switch (face) {
            case UP -> 1.00F;
            case DOWN -> 0.50F;
            case NORTH, SOUTH -> 0.80F;
            case EAST, WEST -> 0.60F;
        };
    }
}
