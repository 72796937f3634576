/*
 * Handles the _pastebuildplacer command. It reads the player's selected build id, looks the build
 * up only in Firebase's local cache, reloads the held placer's flags and pastes the build at
 * RenderHandler's preview position and direction. It then stores the undo data, the dimension and
 * the block count in the player data. Depending on the player's flags, it may roll a new random
 * direction and open the paste menu with the pasted box.
 */
package com.peldenix.buildpaste.commands;

import com.peldenix.buildpaste.debug.devtest.DevTestTracker;
import com.peldenix.buildpaste.firebase.BuildDataStore;
import com.peldenix.buildpaste.firebase.Firebase;
import com.peldenix.buildpaste.gui.PasteMenuHandler;
import com.peldenix.buildpaste.items.build_placer.BuildPlacerHandler;
import com.peldenix.buildpaste.pasting.PasteHandler;
import com.peldenix.buildpaste.pasting.PasteModifier;
import com.peldenix.buildpaste.player.PlayerData;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.rendering.RenderHandler;
import com.peldenix.buildpaste.util.Direction4;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sent by a left click with a loaded Build Placer: pastes the selected build where the preview
 * stands, facing the preview's direction (single player: the preview's state is read directly).
 */
public class PasteBuildPlacerCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("_pastebuildplacer")
            .executes(context -> run(context.getSource()))
        );
    }

    private static int run(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        PlayerData playerData = PlayerDataManager.getOrCreatePlayerData(player);
        String buildId = playerData.getSelectedBuildId();
        // Only the cache is read and no request is sent, so a selected build that was never
        // fetched fails with no_build.
        BuildDataStore build = buildId == null ? null : Firebase.getLocallyStoredBuildData(buildId);
        if (build == null) {
            source.sendFailure(Component.translatable("commands.pastebuildplacer.no_build"));
            return 0;
        }

        // The held placer's flags decide air, the next direction and the Quick Actions menu.
        BuildPlacerHandler.loadBuildPlacerVariables(player);
        // The direction is captured before the random roll below, so this paste uses the previewed
        // facing and the roll only affects the next one.
        Direction4 direction = RenderHandler.renderDirection;
        ServerLevel level = source.getLevel();
        // When Place Air is off, the paste leaves air cells out.
        PasteHandler.PasteResult result = PasteHandler.paste(level, RenderHandler.startPreviewPosition, build, direction,
                playerData.isDoPlaceAir() ? PasteModifier.NONE : PasteModifier.DONT_PLACE_AIR);

        // This overwrites any earlier undo data, so only the latest paste can be undone, and only
        // in the dimension stored next.
        playerData.setLastPasteUndo(result.replaced());
        playerData.setLastPasteDimension(level.dimension());
        playerData.setBlocksInBuild(result.blocks());
        DevTestTracker.onBuildPlacerPaste(player, direction);

        if (playerData.isDoRandomRotation()) {
            // Picks the facing for the next preview and paste.
            RenderHandler.renderDirection = Direction4.random();
        }
        if (playerData.isDoSendSuccessMessage()) {
            // The pasted box corners and the build id are passed to the paste menu for its
            // actions.
            PasteMenuHandler.SetMainMenu("paste-menu", player, result.from(), result.to(), buildId);
        }
        return 1;
    }
}
