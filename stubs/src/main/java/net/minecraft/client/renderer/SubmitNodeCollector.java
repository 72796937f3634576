// Stand-in for Minecraft 26.2: collects a frame's submitted geometry; the host renders it after each
// level-render event into real vertex buffers of the render type's format and records what was drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;

import host.RenderFrames;

/**
 * Only custom geometry can be submitted here; Minecraft's collector also takes models, text and
 * other kinds.
 */
public final class SubmitNodeCollector {
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    private record Submit(PoseStack.Pose pose, RenderType type, CustomGeometryRenderer renderer) {
    }

    private final List<Submit> submits = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        PoseStack.Pose pose = new PoseStack().last();
        // Only the position matrix is copied, so the stored pose's normal matrix stays identity.
        pose.pose().set(poseStack.last().pose());
        submits.add(new Submit(pose, type, renderer));
    }

    /** Runs every pending submit and records its vertices, primitives and highest vertex alpha. */
    public void render() {
        for (Submit submit : submits) {
            ByteBufferBuilder bytes = new ByteBufferBuilder(4096);
            BufferBuilder builder = new BufferBuilder(bytes, submit.type().topology(), submit.type().format());
            submit.renderer().render(submit.pose(), builder);
            try (MeshData mesh = builder.build()) {
                if (mesh != null) {
                    int vertices = mesh.drawState().vertexCount();
                    VertexFormat format = submit.type().format();
                    int alpha = 0;
                    for (int i = 0; i < vertices; i++) {
                        alpha = Math.max(alpha, mesh.vertexBuffer().get(i * format.getVertexSize()
                                + format.getOffset(VertexFormat.Element.COLOR) + 3) & 0xFF);
                    }
                    int perPrimitive = submit.type().topology() == PrimitiveTopology.LINES ? 2 : 4;
                    RenderFrames.frame().submit(submit.type().name(), vertices, vertices / perPrimitive, alpha / 255.0F);
                    RenderFrames.frame().extend(submit.type().name(), mesh.vertexBuffer(), vertices, format.getVertexSize(), null);
                }
            }
            bytes.close();
        }
        submits.clear();
    }
}
