// Stand-in for Minecraft 26.2's renderer: how polygons are rasterised (filled).
package com.mojang.renderpearl.api.pipeline;

public enum PolygonMode {
    FILL
}
