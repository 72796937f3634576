// Stand-in for Minecraft 26.2: the vertex formats the preview's pipelines use.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.vertex.VertexFormat;
import com.mojang.renderpearl.api.vertex.VertexFormat.Element;

/**
 * Only two formats are defined here; the game's class defines many more.
 */
public final class DefaultVertexFormat {
    public static final VertexFormat BLOCK = new VertexFormat(Element.POSITION, Element.COLOR, Element.UV0, Element.UV2, Element.NORMAL);
    public static final VertexFormat POSITION_COLOR = new VertexFormat(Element.POSITION, Element.COLOR);

    private DefaultVertexFormat() {
    }
}
