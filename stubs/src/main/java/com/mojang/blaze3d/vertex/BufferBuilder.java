// Stand-in for Minecraft 26.2: writes vertices as real bytes in the layout of its vertex format.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import com.mojang.renderpearl.api.vertex.VertexFormat.Element;

import java.nio.ByteBuffer;

import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.jetbrains.annotations.Nullable;

public final class BufferBuilder implements VertexConsumer {
    private final ByteBufferBuilder bytes;
    private final PrimitiveTopology topology;
    private final VertexFormat format;
    private int vertex;
    private int vertices;

    public BufferBuilder(ByteBufferBuilder bytes, PrimitiveTopology topology, VertexFormat format) {
        this.bytes = bytes;
        this.topology = topology;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        // Starts the next vertex without checking that the previous one got every element of the
        // format. Minecraft's builder throws for missing elements, while here an element that was
        // never set stays zero, since reserved bytes come from zero-filled allocations and are
        // never reused.
        vertex = bytes.reserve(format.getVertexSize());
        vertices++;
        at(Element.POSITION).putFloat(x).putFloat(y).putFloat(z);
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        ByteBuffer out = at(Element.COLOR);
        if (out != null) {
            out.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
        }
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        ByteBuffer out = at(Element.UV0);
        if (out != null) {
            out.putFloat(u).putFloat(v);
        }
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        ByteBuffer out = at(Element.UV2);
        if (out != null) {
            out.putShort((short) (packedLight & 0xFFFF)).putShort((short) (packedLight >>> 16));
        }
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        ByteBuffer out = at(Element.NORMAL);
        if (out != null) {
            out.put((byte) (x * 127)).put((byte) (y * 127)).put((byte) (z * 127)).put((byte) 0);
        }
        return this;
    }

    /** The quad's corners offset by (x, y, z), with the instance's colour and light. */
    public void putBlockBakedQuad(float x, float y, float z, BakedQuad quad, QuadInstance instance) {
        for (int i = 0; i < 4; i++) {
            addVertex(x + quad.x(i), y + quad.y(i), z + quad.z(i), instance.color(), quad.u(i), quad.v(i),
                    instance.overlay(), instance.light(), quad.direction().getStepX(), quad.direction().getStepY(),
                    quad.direction().getStepZ());
        }
    }

    /** Null when nothing was written. */
    @Nullable
    public MeshData build() {
        if (vertices == 0) {
            return null;
        }
        int indices = topology == PrimitiveTopology.QUADS ? vertices / 4 * 6 : vertices;
        return new MeshData(bytes.written(), new MeshData.DrawState(vertices, indices));
    }

    /** The current vertex's bytes at the element, or null when the format lacks it. */
    @Nullable
    private ByteBuffer at(Element element) {
        return format.contains(element) ? bytes.buffer().duplicate().order(bytes.buffer().order())
                .position(vertex + format.getOffset(element)) : null;
    }
}
