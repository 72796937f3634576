// Stand-in for Minecraft 26.2's renderer: the device. Buffers it makes keep a copy of their bytes.
package com.mojang.renderpearl.api;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.CommandEncoder;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

public final class GpuDevice {
    private final CommandEncoder encoder = new CommandEncoder();

    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        return new GpuBuffer(label.get(), data);
    }

    public CommandEncoder createCommandEncoder() {
        return encoder;
    }
}
