// Stand-in for Minecraft 26.2: a texture with a view that passes bind.
package net.minecraft.client.renderer.texture;

import com.mojang.renderpearl.api.textures.GpuTextureView;

public class AbstractTexture {
    private final GpuTextureView view;

    public AbstractTexture(String label) {
        this.view = new GpuTextureView(label);
    }

    public GpuTextureView getTextureView() {
        return view;
    }
}
