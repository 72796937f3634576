package com.peldenix.buildpaste.gui;

import com.peldenix.buildpaste.player.PlayerData;
import com.peldenix.buildpaste.player.PlayerDataManager;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class MenuActionGuard {
    /**
     * Passes only a server-side player with gamemaster permission who is in the dimension of their
     * last paste, or who has none recorded. Each refusal sends its reason first. A non-server
     * player is refused silently.
     */
    public static boolean canEditBuildArea(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            if (!Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(serverPlayer.createCommandSourceStack())) {
                player.sendSystemMessage(Component.translatable("pastemenu.no_permission"));
                return false;
            }

            PlayerData playerData = PlayerDataManager.getOrCreatePlayerData(player);
            if (playerData.getLastPasteDimension() != null && !playerData.getLastPasteDimension().equals(serverPlayer.level().dimension())) {
                player.sendSystemMessage(Component.translatable("pastemenu.wrong_dimension"));
                return false;
            }

            return true;
        }

        return false;
    }
}
