// Stand-in for Minecraft 26.2: the render system's entry points (device, compiled pipelines, shared quad
// index buffer, per-draw transform uniforms). `failPipelines` is a stand-in-only switch.
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class RenderSystem {
    /** Stand-in only: while true every pipeline fails to compile (as with a broken driver). */
    public static volatile boolean failPipelines = Boolean.getBoolean("renderer.failPipelines");

    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static final DynamicUniforms UNIFORMS = new DynamicUniforms();
    private static final AutoStorageIndexBuffer QUAD_INDICES = new AutoStorageIndexBuffer();

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }

    public static DynamicUniforms getDynamicUniforms() {
        return UNIFORMS;
    }

    public static CompiledRenderPipeline getCompiledPipeline(RenderPipeline pipeline) {
        if (failPipelines) {
            throw new IllegalStateException("Could not compile pipeline " + pipeline.getLocation());
        }
        return new CompiledRenderPipeline(pipeline);
    }

    public static AutoStorageIndexBuffer getSequentialBuffer(PrimitiveTopology topology) {
        // The topology is ignored and every caller gets the one quad pattern (0,1,2, 2,3,0 per
        // quad), whereas Minecraft keeps separate sequential index buffers for quads, lines and
        // other primitive modes.
        return QUAD_INDICES;
    }

    public static void bindDefaultUniforms(RenderPass pass) {
        // Only checks the pass for null and binds nothing, whereas Minecraft's version binds its
        // shared default uniform buffers (projection, fog, globals, lighting) to the pass.
        Objects.requireNonNull(pass, "pass");
    }

    /** Index buffer 0,1,2, 2,3,0 per quad, regrown when a draw needs more indices. */
    public static final class AutoStorageIndexBuffer {
        private GpuBuffer buffer;
        private VertexFormat.IndexType type = VertexFormat.IndexType.SHORT;
        private int capacity;

        public GpuBuffer getBuffer(int indices) {
            if (buffer == null || indices > capacity) {
                int quads = Math.max(1, (indices + 5) / 6);
                type = quads * 4 > 0xFFFF ? VertexFormat.IndexType.INT : VertexFormat.IndexType.SHORT;
                ByteBuffer bytes = ByteBuffer.allocate(quads * 6 * type.bytes).order(ByteOrder.LITTLE_ENDIAN);
                for (int quad = 0; quad < quads; quad++) {
                    for (int corner : new int[]{0, 1, 2, 2, 3, 0}) {
                        if (type == VertexFormat.IndexType.INT) {
                            bytes.putInt(quad * 4 + corner);
                        } else {
                            bytes.putShort((short) (quad * 4 + corner));
                        }
                    }
                }
                buffer = new GpuBuffer("Sequential quad indices", bytes.flip());
                capacity = quads * 6;
            }
            return buffer;
        }

        public VertexFormat.IndexType type() {
            return type;
        }
    }

    /** Writes model-view, colour modulator, model offset and texture matrix into a small uniform buffer. */
    public static final class DynamicUniforms {
        private static final int ALPHA_OFFSET = (16 + 3) * 4;

        public GpuBufferSlice writeTransform(Matrix4f modelView, Vector4f colorModulator, Vector3f modelOffset,
                                             Matrix4f textureMatrix) {
            ByteBuffer bytes = ByteBuffer.allocate(40 * 4).order(ByteOrder.LITTLE_ENDIAN);
            for (float value : modelView.get(new float[16])) {
                bytes.putFloat(value);
            }
            bytes.putFloat(colorModulator.x).putFloat(colorModulator.y).putFloat(colorModulator.z).putFloat(colorModulator.w);
            bytes.putFloat(modelOffset.x).putFloat(modelOffset.y).putFloat(modelOffset.z).putFloat(0);
            for (float value : textureMatrix.get(new float[16])) {
                bytes.putFloat(value);
            }
            return new GpuBuffer("DynamicTransforms", bytes.flip()).slice();
        }

        /** The model-view matrix of a transform written above. */
        public Matrix4f modelViewOf(GpuBufferSlice slice) {
            float[] values = new float[16];
            slice.buffer().bytes().order(ByteOrder.LITTLE_ENDIAN).position((int) slice.offset()).asFloatBuffer().get(values);
            return new Matrix4f().set(values);
        }

        /** The colour modulator's alpha of a transform written above. */
        public float alphaOf(GpuBufferSlice slice) {
            return slice.buffer().bytes().order(ByteOrder.LITTLE_ENDIAN).getFloat((int) slice.offset() + ALPHA_OFFSET);
        }
    }
}
