// Stand-in for Minecraft 26.2: the game renderer's main framebuffer and lightmap.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.renderpearl.api.textures.GpuTextureView;

public final class GameRenderer {
    private final RenderTarget mainTarget = new RenderTarget("Main");
    private final GpuTextureView lightmap = new GpuTextureView("Lightmap");

    public RenderTarget mainRenderTarget() {
        return mainTarget;
    }

    public GpuTextureView lightmap() {
        return lightmap;
    }
}
