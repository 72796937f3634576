// Stand-in for Minecraft 26.2's renderer: a texture sampler.
package com.mojang.renderpearl.api.textures;

public record GpuSampler(AddressMode addressU, AddressMode addressV, FilterMode minFilter, FilterMode magFilter,
                         boolean mipmaps) {
}
