package com.peldenix.buildpaste.rendering;

import com.peldenix.buildpaste.items.build_placer.BuildPlacerHandler;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.util.Direction4;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/**
 * The preview's state. In single player the server's paste reads it too, so a paste lands where
 * the preview is drawn.
 */
public class RenderHandler {

    public static volatile boolean shouldRenderStructure = false;
    public static volatile boolean hasRaycastHitSomething = false;
    public static volatile boolean isUsingPreviewCommand = false;
    public static volatile Direction4 renderDirection = Direction4.NORTH;
    /** The build's origin cell; never null, so a mesh built before the first hit has an origin. */
    public static volatile BlockPos startPreviewPosition = BlockPos.ZERO;

    /**
     * Turns the preview on, facing the way the player looks, or a random way with the placer's
     * "Randomly Rotate" flag.
     */
    public static void prepareRenderBlocks(Player player) {
        BuildPlacerHandler.loadBuildPlacerVariables(player);
        renderDirection = PlayerDataManager.getOrCreatePlayerData(player).isDoRandomRotation()
                ? Direction4.random()
                : Direction4.fromPlayerLook(player);
        shouldRenderStructure = true;
    }

    /**
     * The origin sits on top of the hit block, or takes its place with "Place Build one below".
     */
    public static void calculateStartPreviewPositionWithRaycastPosition(BlockPos hitPosition, Player player) {
        startPreviewPosition = PlayerDataManager.getOrCreatePlayerData(player).isDoPlaceOneBlockBelow()
                ? hitPosition
                : hitPosition.above();
    }

    public static void stopRendering() {
        shouldRenderStructure = false;
        hasRaycastHitSomething = false;
        isUsingPreviewCommand = false;
    }
}
