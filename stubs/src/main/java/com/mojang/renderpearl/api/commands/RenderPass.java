// Stand-in for Minecraft 26.2's renderer: a render pass that checks and records each draw (pipeline,
// vertex buffer, index count) into the frame record instead of drawing.
package com.mojang.renderpearl.api.commands;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.util.Objects;

import host.RenderFrames;

import org.joml.Matrix4f;

public class RenderPass implements AutoCloseable {
    private final String label;
    private CompiledRenderPipeline pipeline;
    private GpuBuffer vertexBuffer;
    private GpuBuffer indexBuffer;
    private VertexFormat.IndexType indexType;
    private float alpha = 1.0F;
    private Matrix4f modelView = new Matrix4f();
    private boolean closed;

    RenderPass(String label) {
        this.label = label;
    }

    public void setPipeline(CompiledRenderPipeline pipeline) {
        this.pipeline = Objects.requireNonNull(pipeline);
    }

    /** A buffer uniform; for DynamicTransforms the model-view and the colour modulator's alpha are kept for the record. */
    public void setUniform(String name, GpuBufferSlice slice) {
        Objects.requireNonNull(slice, name);
        if (name.equals("DynamicTransforms")) {
            alpha = RenderSystem.getDynamicUniforms().alphaOf(slice);
            modelView = RenderSystem.getDynamicUniforms().modelViewOf(slice);
        }
    }

    public void setUniform(String name, GpuTextureView texture, GpuSampler sampler) {
        Objects.requireNonNull(texture, name);
        Objects.requireNonNull(sampler, name);
    }

    /**
     * The slot is ignored here and each call replaces the single buffer that drawIndexed checks
     * and records, unlike a real pass, which binds a buffer per slot.
     */
    public void setVertexBuffer(int slot, GpuBufferSlice slice) {
        vertexBuffer = slice.buffer();
    }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) {
        indexBuffer = buffer;
        indexType = type;
    }

    public void drawIndexed(int indexCount, int instanceCount, int firstIndex, int baseVertex, int firstInstance) {
        check(!closed, "pass closed");
        check(pipeline != null, "no pipeline set");
        check(vertexBuffer != null && !vertexBuffer.isClosed(), "no live vertex buffer");
        check(indexBuffer != null && firstIndex + indexCount <= indexBuffer.size() / indexType.bytes, "index buffer too small");
        // Sequential quad indices: 6 indices address 4 vertices of the pipeline's vertex format.
        long vertices = baseVertex + (long) indexCount / 6 * 4;
        check(vertices * pipeline.pipeline().getVertexFormat().getVertexSize() <= vertexBuffer.size(), "vertex buffer too small");
        RenderFrames.frame().draw(pipeline.pipeline().getLocation().getPath(), vertexBuffer, indexCount, alpha, modelView,
                pipeline.pipeline().getVertexFormat().getVertexSize());
    }

    private void check(boolean ok, String what) {
        if (!ok) {
            throw new IllegalStateException(label + ": " + what);
        }
    }

    @Override
    public void close() {
        // Closing only sets the flag, so any later drawIndexed on this pass fails its first check.
        closed = true;
    }
}
