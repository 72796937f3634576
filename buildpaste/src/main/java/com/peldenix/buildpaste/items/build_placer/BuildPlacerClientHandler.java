/*
 * Runs the client-side state machine for the build placer. clientTick watches the main hand each
 * tick: holding the placer in an unchanged slot sets SELECTED, while putting it away stops
 * rendering and resets to NONE. While BUILD_LOADED, clientTick raycasts to position the preview. A
 * left click in SELECTED loads the bound or selected build on a background task and then prepares
 * the preview on the client thread; in BUILD_LOADED it sends the paste command. A right click
 * opens the menu or rotates the preview.
 */
package com.peldenix.buildpaste.items.build_placer;

import com.peldenix.buildpaste.chat.CommonChatMessages;
import com.peldenix.buildpaste.firebase.Firebase;
import com.peldenix.buildpaste.items.ModItems;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.rendering.RenderHandler;
import com.peldenix.buildpaste.util.Raycast;
import com.peldenix.buildpaste.util.TaskExecutor;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BuildPlacerClientHandler {

    /**
     * Volatile because the background load task writes it while the client thread reads it.
     */
    public static volatile BuildPlacerStatus status = BuildPlacerStatus.NONE;

    /**
     * Whether the placer was held on the previous tick, so equipping and putting it away each act
     * only once.
     */
    private static boolean hasBuildPlacerSelected = false;
    /**
     * A tick where the slot changed counts as not holding, so moving between two slots that both
     * hold a placer resets the state.
     */
    private static int lastSelectedItemSlot = 0;

    public static void handleLeftClick(Player player) {

        if (status == BuildPlacerStatus.SELECTED) {
            String boundBuildId = BuildPlacerHandler.getTag(player, "buildpaste.bound-build-id");

            // Set before the task starts; neither click branch matches LOADING, so further clicks
            // cannot start a second load.
            status = BuildPlacerStatus.LOADING;

            // Load the build data off the main thread
            TaskExecutor.runAsync("build-placer-load", () -> {
                String buildId;
                // With no bound build, the selected build is used instead. The no-account error
                // moves to NOT_CONNECTED, while other errors return to SELECTED so that another
                // click retries.
                if (boundBuildId == null) {
                    try {
                        buildId = Firebase.getSelectedBuildingID(player);
                    } catch (Exception exception) {
                        if (Objects.equals(exception.getMessage(), "getbuildid/no-account")) {
                            status = BuildPlacerStatus.NOT_CONNECTED;
                        } else {
                            status = BuildPlacerStatus.SELECTED;
                        }
                        Minecraft.getInstance().execute(() -> CommonChatMessages.handleCommonError(player, exception.getMessage(), exception));
                        return;
                    }
                } else {
                    buildId = boundBuildId;
                    // A bound build is also stored as the player's selected build.
                    PlayerDataManager.getOrCreatePlayerData(player).setSelectedBuildId(buildId);
                }

                try {
                    // The return value is unused; only a failure here matters, and it returns the
                    // status to SELECTED.
                    Firebase.getBuildData(buildId);
                } catch (Exception exception) {
                    status = BuildPlacerStatus.SELECTED;
                    Minecraft.getInstance().execute(() -> CommonChatMessages.handleCommonError(player, exception.getMessage(), exception));
                    return;
                }

                Minecraft.getInstance().execute(() -> {
                    // A placer put away meanwhile was reset, and the load is dropped.
                    if (status != BuildPlacerStatus.LOADING) return;
                    RenderHandler.prepareRenderBlocks(player);
                    status = BuildPlacerStatus.BUILD_LOADED;
                });
            });
        } else if (status == BuildPlacerStatus.BUILD_LOADED) {
            // Nothing is pasted when the previous tick's ray missed.
            if (!RenderHandler.hasRaycastHitSomething) return;

            var localPlayer = Minecraft.getInstance().player;
            if (localPlayer != null) {
                localPlayer.connection.sendCommand("_pastebuildplacer");
            }
        }
    }

    public static void handleRightClick(Player player) {
        if (status == BuildPlacerStatus.SELECTED) {
            var localPlayer = Minecraft.getInstance().player;
            if (localPlayer != null) {
                localPlayer.connection.sendCommand("_openbuildplacermenu");
            }
        } else if (status == BuildPlacerStatus.BUILD_LOADED) {
            // Each right click while loaded steps the preview to the next direction.
            RenderHandler.renderDirection = RenderHandler.renderDirection.next();
        }
    }

    public static void clientTick(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        if (player == null) return;

        int currentItemSlot = player.getInventory().getSelectedSlot();

        if ((player.getItemInHand(InteractionHand.MAIN_HAND).getItem() == ModItems.BUILD_PLACER) && (lastSelectedItemSlot == currentItemSlot)) {
            if (status == BuildPlacerStatus.BUILD_LOADED) {
                // The ray ignores fluids and reaches up to 1000 blocks.
                BlockHitResult hitResult = Raycast.getHitBlock(player.level(), player, ClipContext.Fluid.NONE, 1000.0);

                if (hitResult.getType().equals(HitResult.Type.MISS)) {
                    RenderHandler.hasRaycastHitSomething = false;
                } else {
                    RenderHandler.hasRaycastHitSomething = true;
                    RenderHandler.calculateStartPreviewPositionWithRaycastPosition(hitResult.getBlockPos(), player);
                }
            }

            // On the first tick of holding, any earlier status is replaced with SELECTED and
            // preview command mode is turned off.
            if (!hasBuildPlacerSelected) {
                status = BuildPlacerStatus.SELECTED;
                hasBuildPlacerSelected = true;
                RenderHandler.isUsingPreviewCommand = false;
            }

            // Sent every tick, using key "item.buildpaste.build_placer." plus the status key, e.g.
            // "...build-loaded".
            player.sendOverlayMessage(Component.translatable("item.buildpaste.build_placer." + status.getKey()).setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)));
        } else if (hasBuildPlacerSelected) {
            RenderHandler.stopRendering();

            status = BuildPlacerStatus.NONE;
            hasBuildPlacerSelected = false;
        }

        // Updated every tick, whatever was held, so the slot comparison always refers to the
        // previous tick.
        lastSelectedItemSlot = currentItemSlot;
    }
}
