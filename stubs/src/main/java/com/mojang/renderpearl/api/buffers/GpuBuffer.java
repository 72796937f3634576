// Stand-in for Minecraft 26.2's renderer: a GPU buffer, here a labelled copy of the bytes uploaded.
package com.mojang.renderpearl.api.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer implements AutoCloseable {
    private final String label;
    private final ByteBuffer bytes;
    private boolean closed;

    public GpuBuffer(String label, ByteBuffer data) {
        this.label = label;
        this.bytes = ByteBuffer.allocate(data.remaining()).put(data.duplicate()).flip();
    }

    public String label() {
        return label;
    }

    public ByteBuffer bytes() {
        return bytes.asReadOnlyBuffer();
    }

    public long size() {
        return bytes.capacity();
    }

    public boolean isClosed() {
        return closed;
    }

    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this, 0);
    }

    @Override
    public void close() {
        closed = true;
    }
}
