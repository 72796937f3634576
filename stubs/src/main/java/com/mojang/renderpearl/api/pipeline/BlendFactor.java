// Stand-in for Minecraft 26.2's renderer: a blend factor.
package com.mojang.renderpearl.api.pipeline;

public enum BlendFactor {
    ZERO, ONE, SRC_ALPHA, ONE_MINUS_SRC_ALPHA
}
