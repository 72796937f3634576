// Stand-in for Minecraft 26.2's renderer: texture wrapping.
package com.mojang.renderpearl.api.textures;

public enum AddressMode {
    CLAMP_TO_EDGE
}
