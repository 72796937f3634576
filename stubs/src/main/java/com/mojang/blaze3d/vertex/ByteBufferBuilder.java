// Stand-in for Minecraft 26.2: a growable native-like byte store that vertex builders write into.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteBufferBuilder implements AutoCloseable {
    private ByteBuffer buffer;
    private int used;

    public ByteBufferBuilder(int capacity) {
        buffer = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Reserves the next `bytes` bytes and returns their offset in {@link #buffer()}. */
    int reserve(int bytes) {
        if (used + bytes > buffer.capacity()) {
            ByteBuffer grown = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, used + bytes)).order(ByteOrder.LITTLE_ENDIAN);
            grown.put(buffer.duplicate().position(0).limit(used));
            buffer = grown;
        }
        used += bytes;
        return used - bytes;
    }

    ByteBuffer buffer() {
        return buffer;
    }

    /** The bytes written so far. */
    ByteBuffer written() {
        return buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN).position(0).limit(used).slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public void close() {
        buffer = null;
    }
}
