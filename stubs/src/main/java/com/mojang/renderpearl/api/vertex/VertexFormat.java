// Stand-in for Minecraft 26.2's renderer: the elements of one vertex, in buffer order.
package com.mojang.renderpearl.api.vertex;

import java.util.List;

public final class VertexFormat {
    /** Position 3 floats, colour 4 bytes, texture uv 2 floats, light 2 shorts, normal 3 bytes + 1 pad. */
    public enum Element {
        POSITION(12), COLOR(4), UV0(8), UV2(4), NORMAL(4);

        public final int bytes;

        Element(int bytes) {
            this.bytes = bytes;
        }
    }

    public enum IndexType {
        SHORT(2), INT(4);

        public final int bytes;

        IndexType(int bytes) {
            this.bytes = bytes;
        }
    }

    private final List<Element> elements;

    public VertexFormat(Element... elements) {
        this.elements = List.of(elements);
    }

    public boolean contains(Element element) {
        return elements.contains(element);
    }

    /** Byte offset of the element within a vertex. */
    public int getOffset(Element element) {
        int offset = 0;
        for (Element own : elements) {
            if (own == element) {
                return offset;
            }
            offset += own.bytes;
        }
        throw new IllegalArgumentException(element + " not in " + elements);
    }

    public int getVertexSize() {
        return elements.stream().mapToInt(element -> element.bytes).sum();
    }
}
