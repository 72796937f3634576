// Stand-in for Minecraft 26.2's renderer: a range of a GPU buffer.
package com.mojang.renderpearl.api.buffers;

public record GpuBufferSlice(GpuBuffer buffer, long offset) {
}
