// Stand-in for Minecraft 26.2: the vanilla pipelines the preview copies its state from.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.PolygonMode;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * Holds only these two of Minecraft's many pipelines, both built by one helper with the same blend
 * and depth state.
 */
public final class RenderPipelines {
    public static final RenderPipeline TRANSLUCENT_BLOCK = pipeline("translucent_block", "core/block",
            List.of("Sampler0", "Sampler2", "DynamicTransforms"), DefaultVertexFormat.BLOCK, true);
    public static final RenderPipeline DEBUG_FILLED_BOX = pipeline("debug_filled_box", "core/position_color",
            List.of("DynamicTransforms"), DefaultVertexFormat.POSITION_COLOR, false);

    private RenderPipelines() {
    }

    private static RenderPipeline pipeline(String name, String shaders, List<String> bindings, VertexFormat format,
                                           boolean cull) {
        return RenderPipeline.builder(new RenderPipeline.Snippet(shaders, Optional.of(List.of()), Optional.of(bindings),
                        new ColorTargetState[]{new ColorTargetState(BlendFunction.TRANSLUCENT)}, 1,
                        Optional.of(new DepthStencilState(CompareOp.LESS_THAN_OR_EQUAL, true)),
                        Optional.of(PolygonMode.FILL), Optional.of(cull), new VertexFormat[]{format},
                        Optional.of(PrimitiveTopology.QUADS), 0))
                .withLocation(Identifier.withDefaultNamespace("pipeline/" + name))
                .build();
    }
}
