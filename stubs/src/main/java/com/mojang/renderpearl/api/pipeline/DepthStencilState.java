// Stand-in for Minecraft 26.2's renderer: depth test and depth write of a pipeline.
package com.mojang.renderpearl.api.pipeline;

public record DepthStencilState(CompareOp depthTest, boolean writeDepth) {
}
