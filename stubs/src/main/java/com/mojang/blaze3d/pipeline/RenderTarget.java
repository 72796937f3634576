// Stand-in for Minecraft 26.2: a framebuffer with a colour and a depth texture.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.textures.GpuTextureView;

public final class RenderTarget {
    private final GpuTextureView color;
    private final GpuTextureView depth;

    public RenderTarget(String name) {
        this.color = new GpuTextureView(name + " colour");
        this.depth = new GpuTextureView(name + " depth");
    }

    public GpuTextureView getColorTextureView() {
        return color;
    }

    public GpuTextureView getDepthTextureView() {
        return depth;
    }
}
