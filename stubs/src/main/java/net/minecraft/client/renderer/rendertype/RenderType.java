// Stand-in for Minecraft 26.2: a named render state with its vertex format and primitive topology.
package net.minecraft.client.renderer.rendertype;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;

public record RenderType(String name, VertexFormat format, PrimitiveTopology topology) {
}
