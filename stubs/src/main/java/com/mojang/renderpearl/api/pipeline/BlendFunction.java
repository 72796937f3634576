// Stand-in for Minecraft 26.2's renderer: source and destination blend factors.
package com.mojang.renderpearl.api.pipeline;

public record BlendFunction(BlendFactor source, BlendFactor destination) {
    public static final BlendFunction TRANSLUCENT = new BlendFunction(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
}
