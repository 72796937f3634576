// Stand-in for Minecraft 26.2's renderer: a texel format of a colour target.
package com.mojang.renderpearl.api;

public enum GpuFormat {
    RGBA8_UNORM
}
