// Stand-in for Minecraft 26.2: the render types the mod submits geometry with.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;

public final class RenderTypes {
    private static final RenderType TRANSLUCENT_MOVING_BLOCK =
            new RenderType("translucent_moving_block", DefaultVertexFormat.BLOCK, PrimitiveTopology.QUADS);
    private static final RenderType DEBUG_QUADS =
            new RenderType("debug_quads", DefaultVertexFormat.POSITION_COLOR, PrimitiveTopology.QUADS);
    private static final RenderType DEBUG_FILLED_BOX =
            new RenderType("debug_filled_box", DefaultVertexFormat.POSITION_COLOR, PrimitiveTopology.QUADS);
    /**
     * Lines here carry only position and color; the game's lines type also takes a normal for each
     * vertex.
     */
    private static final RenderType LINES =
            new RenderType("lines", DefaultVertexFormat.POSITION_COLOR, PrimitiveTopology.LINES);

    private RenderTypes() {
    }

    public static RenderType translucentMovingBlock() {
        return TRANSLUCENT_MOVING_BLOCK;
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    public static RenderType debugFilledBox() {
        return DEBUG_FILLED_BOX;
    }

    public static RenderType lines() {
        return LINES;
    }
}
