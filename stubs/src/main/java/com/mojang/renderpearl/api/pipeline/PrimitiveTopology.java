// Stand-in for Minecraft 26.2's renderer: how vertices form primitives.
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology {
    QUADS, LINES
}
