// Stand-in for Minecraft 26.2's renderer: a view of a texture (a render target, the atlas, the lightmap).
package com.mojang.renderpearl.api.textures;

public record GpuTextureView(String label) {
}
