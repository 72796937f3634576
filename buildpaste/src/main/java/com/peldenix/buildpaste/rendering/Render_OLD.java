/*
 * Keeps static rendering state shared by all callers: a direction string starting at "north", a
 * public refresh flag, a vertex buffer builder and a start position.
 */
package com.peldenix.buildpaste.rendering;

import com.mojang.blaze3d.vertex.BufferBuilder;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

public class Render_OLD {
    private static String latestDirection = "north";

    public static boolean requestedRefresh = false;

    private static BufferBuilder buffer;
    private static BlockPos latestStartPosition = new BlockPos(0, 0, 0);

    public static void renderBlocks(RenderLevelStageEvent event, int count) {
    }
}
