package com.peldenix.buildpaste.rendering;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.peldenix.buildpaste.TestHost;

import host.RenderFrames;

import org.junit.jupiter.api.Test;

/** The Position Selector's box is outlined once both corners are set. */
class SelectionOutlineTest {

    @Test
    void outlineEnclosesBothCornerBlocksOnceBothAreSet() {
        TestHost.start(false);
        TestHost.act("give buildpaste:position_selector", "tp 3.5 64 -1.5", "look 0 90", "attack", "render 1");
        assertFalse(RenderFrames.frame().drawn.containsKey("lines"), RenderFrames.frame().summary());

        TestHost.act("tp 0.5 64 2.5", "use", "render 1");
        RenderFrames.Frame frame = RenderFrames.frame();
        assertEquals(12, (int) frame.drawn.get("lines")[0], frame.summary());
        // Corners 3 63 -2 and 0 63 2: the box from the smaller to one past the larger.
        assertArrayEquals(new float[]{0, 63, -2, 4, 64, 3}, frame.bounds.get("lines"), 0.001F);
    }
}
