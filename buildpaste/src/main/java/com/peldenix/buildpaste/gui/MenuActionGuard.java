package com.peldenix.buildpaste.gui;

import com.peldenix.buildpaste.player.PlayerData;
import com.peldenix.buildpaste.player.PlayerDataManager;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Checks GUI actions that change the build area: they are refused without
 * permission or in the wrong dimension.
 */
public class MenuActionGuard {

    /**
     * Whether the player may change the build area right now: permission and dimension check. Reasons are sent to the player already.
     */
    public static boolean canEditBuildArea(Player player) {
        // Anything other than a server player is refused without a message.
        if (player instanceof ServerPlayer serverPlayer) {
            // Requires gamemaster permission level, the level used by operator commands such as
            // /gamemode.
            if (!Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(serverPlayer.createCommandSourceStack())) {
                player.sendSystemMessage(Component.translatable("pastemenu.no_permission"));
                return false;
            }
            // Creates the player data if it does not exist yet.
            PlayerData playerData = PlayerDataManager.getOrCreatePlayerData(player);
            // With no recorded paste dimension there is no dimension restriction.
            if (playerData.getLastPasteDimension() != null
                    && !playerData.getLastPasteDimension().equals(serverPlayer.level().dimension())) {
                player.sendSystemMessage(Component.translatable("pastemenu.wrong_dimension"));
                return false;
            }
            return true;
        }
        return false;
    }

}
