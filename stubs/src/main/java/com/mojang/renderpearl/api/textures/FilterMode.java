// Stand-in for Minecraft 26.2's renderer: texture filtering.
package com.mojang.renderpearl.api.textures;

public enum FilterMode {
    NEAREST, LINEAR
}
