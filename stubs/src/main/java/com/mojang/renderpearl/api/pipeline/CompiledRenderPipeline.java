// Stand-in for Minecraft 26.2's renderer: a pipeline the device has compiled.
package com.mojang.renderpearl.api.pipeline;

public record CompiledRenderPipeline(RenderPipeline pipeline) {
}
