package com.peldenix.buildpaste.gui.menus;

import com.peldenix.buildpaste.gui.MenuItem;
import com.peldenix.buildpaste.gui.MenuSession;
import com.peldenix.buildpaste.gui.PasteMenuHandler;
import com.peldenix.buildpaste.items.build_placer.BuildPlacerHandler;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.util.Functions;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

/**
 * Settings page for the build placer. Each toggle flips a player tag, copies the new state into
 * player data, and reports it in chat. Every click closes the menu.
 */
public class BuildPlacerConfigMenu implements BuildpasteMenu {

    @Override
    public void populate(Container container, Player player) {
        // Runs before any flag is read from player data on the lines below.
        BuildPlacerHandler.loadBuildPlacerVariables(player);
        var playerData = PlayerDataManager.getOrCreatePlayerData(player);

        container.setItem(11, PasteMenuHandler.GetMenuItem(Items.END_CRYSTAL, "Bind Current Build", "build_placer-bind_build", ChatFormatting.GOLD));
        container.setItem(12, PasteMenuHandler.GetMenuItem(Items.GLAZED_TERRACOTTA.magenta(), "Randomly Rotate Build", "build_placer-random_rotate", ChatFormatting.GOLD, playerData.isDoRandomRotation()));
        container.setItem(13, PasteMenuHandler.GetMenuItem(Items.GRASS_BLOCK, "Place Build one below", "build_placer-place_one_below", ChatFormatting.GOLD, playerData.isDoPlaceOneBlockBelow()));
        container.setItem(14, PasteMenuHandler.GetMenuItem(Items.WOOL.white(), "Place Air", "build_placer-place_air", ChatFormatting.GOLD, playerData.isDoPlaceAir()));
        container.setItem(15, PasteMenuHandler.GetMenuItem(Items.OAK_SIGN, "Enable 'Quick Actions' after pasting", "build_placer-quick_actions", ChatFormatting.GOLD, playerData.isDoSendSuccessMessage()));
    }

    @Override
    public void onClick(MenuSession session, MenuItem clickedItem, Player player) {
        var custromName = clickedItem.getCustomName();
        var playerData = PlayerDataManager.getOrCreatePlayerData(player);

        String translatableComponentToSend = null;

        // Buttons are matched by display-name prefix, so a label changed in populate must be
        // changed here too.
        if (custromName.startsWith("Bind Current Build")) {
            Functions.executeCommand(player, "bindbuild");
        } else if (custromName.startsWith("Randomly Rotate Build")) {
            // The state returned by the tag toggle is the value kept. The message key ends in it,
            // e.g. "gui.buildplacer.rotate.true".
            var newState = BuildPlacerHandler.toggleTag(player, "buildpaste.do-random-rotate");
            playerData.setDoRandomRotation(newState);
            translatableComponentToSend = "gui.buildplacer.rotate." + newState;
        } else if (custromName.startsWith("Place Build one below")) {
            var newState = BuildPlacerHandler.toggleTag(player, "buildpaste.do-place-one-block-below");
            playerData.setDoPlaceOneBlockBelow(newState);
            translatableComponentToSend = "gui.buildplacer.below." + newState;
        } else if (custromName.startsWith("Place Air")) {
            var newState = BuildPlacerHandler.toggleTag(player, "buildpaste.do-place-air");
            playerData.setDoPlaceAir(newState);
            translatableComponentToSend = "gui.buildplacer.placeair." + newState;
        } else if (custromName.startsWith("Enable 'Quick Actions' after pasting")) {
            var newState = BuildPlacerHandler.toggleTag(player, "buildpaste.do-send-success-message");
            playerData.setDoSendSuccessMessage(newState);
            translatableComponentToSend = "gui.buildplacer.sendsuccess." + newState;
        }

        // Still null for Bind or an unmatched item, so no message is sent then.
        if(translatableComponentToSend != null) {
            player.sendSystemMessage(Component.translatable(translatableComponentToSend));
        }

        // Runs for every click, including items that matched no branch.
        session.closeMenu();
    }
}
