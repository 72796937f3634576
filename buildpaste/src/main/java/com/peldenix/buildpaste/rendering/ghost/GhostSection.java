/*
 * Holds one section of a built preview: its block bounds and two layers, opaque and translucent.
 * Each layer holds either an uploaded vertex buffer with its index count, or CPU-side quads and
 * faces. memoryBytes() feeds the cache budget, and close() releases the buffer and empties both
 * arrays.
 */
package com.peldenix.buildpaste.rendering.ghost;

import com.mojang.renderpearl.api.buffers.GpuBuffer;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/** One section of the build: baked opaque and translucent geometry. */
final class GhostSection {
    record Quad(float x, float y, float z, BakedQuad quad, int rgb) {
    }

    /** A face with explicit positions, UVs, tint and normal. */
    record Face(float[] xyz, float[] uv, int rgb, float nx, float ny, float nz) {
    }

    /** One render layer of one section. */
    static final class Layer {
        private static final Quad[] NO_QUADS = new Quad[0];
        private static final Face[] NO_FACES = new Face[0];

        @Nullable GpuBuffer vertexBuffer;
        int indexCount;
        Quad[] quads = NO_QUADS;
        Face[] faces = NO_FACES;

        boolean hasGeometry() {
            return vertexBuffer != null || quads.length > 0 || faces.length > 0;
        }

        /**
         * Uses the buffer size once uploaded, otherwise an estimate from the counts. For example,
         * 10 quads and 2 faces give 10*48 + 2*128 = 736 bytes.
         */
        long memoryBytes() {
            return vertexBuffer != null
                    ? vertexBuffer.size()
                    : quads.length * 48L + faces.length * 128L;
        }

        /**
         * Errors from closing the buffer are ignored. Afterwards the layer has no geometry and
         * reports 0 bytes.
         */
        void close() {
            if (vertexBuffer != null) {
                try {
                    vertexBuffer.close();
                } catch (Exception ignored) {
                }
                vertexBuffer = null;
            }
            indexCount = 0;
            quads = NO_QUADS;
            faces = NO_FACES;
        }
    }

    final AABB localBounds;
    final Layer opaque = new Layer();
    final Layer translucent = new Layer();

    GhostSection(GhostSectionBaker.Bounds bounds) {
        // Bounds hold inclusive block coordinates, so 1 is added to each max to cover the last
        // block. For example, blocks 0..15 span 0 to 16.
        this.localBounds = new AABB(
                bounds.minX, bounds.minY, bounds.minZ,
                bounds.maxX + 1.0, bounds.maxY + 1.0, bounds.maxZ + 1.0
        );
    }

    boolean hasGeometry() {
        return opaque.hasGeometry() || translucent.hasGeometry();
    }

    long memoryBytes() {
        return opaque.memoryBytes() + translucent.memoryBytes();
    }

    void close() {
        opaque.close();
        translucent.close();
    }
}
