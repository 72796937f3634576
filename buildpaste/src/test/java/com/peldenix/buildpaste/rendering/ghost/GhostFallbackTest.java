package com.peldenix.buildpaste.rendering.ghost;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.peldenix.buildpaste.TestHost;
import com.mojang.blaze3d.systems.RenderSystem;

import host.RenderFrames;

import org.junit.jupiter.api.Test;

/** Once the GPU pipelines fail, the preview goes on through the vanilla submit path (for the rest of the JVM). */
class GhostFallbackTest {

    @Test
    void failedPipelinesDrawTheSameBuildThroughSubmits() {
        TestHost.start(false);
        TestHost.act("give buildpaste:build_placer", "tick", "look 0 60", "attack", "tick 2", "render 20");
        RenderFrames.Frame gpu = RenderFrames.frame();

        RenderSystem.failPipelines = true;
        TestHost.act("render 40");
        RenderSystem.failPipelines = false;
        RenderFrames.Frame fallback = RenderFrames.frame();
        assertEquals(0, fallback.draws, fallback.summary());
        assertEquals(gpu.drawn.get("section")[0], fallback.drawn.get("translucent_moving_block")[0], fallback.summary());
        assertArrayEquals(gpu.bounds.get("section"), fallback.bounds.get("translucent_moving_block"), 0.01F);
        assertArrayEquals(gpu.bounds.get("grid"), fallback.bounds.get("debug_quads"), 0.01F);
    }
}
