/*
 * Shows the build placer configuration screen: action and toggle items in slots 11 to 15 and a
 * settings item in slot 26. The toggle items show the player's current PlayerData flags. onClick
 * dispatches on the prefix of the clicked item's display name. The settings item switches to
 * BuildPlacerSettingsMenu without closing. Bind runs a command. Each toggle flips a player tag
 * through toggleTag, mirrors the returned state into PlayerData and sends a translatable message,
 * after which the menu closes.
 */
package com.peldenix.buildpaste.gui.menus;

import com.peldenix.buildpaste.gui.MenuItem;
import com.peldenix.buildpaste.gui.MenuSession;
import com.peldenix.buildpaste.gui.PasteMenuHandler;
import com.peldenix.buildpaste.items.build_placer.BuildPlacerHandler;
import com.peldenix.buildpaste.player.PlayerData;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.util.Functions;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

public class BuildPlacerConfigMenu implements BuildpasteMenu {

    @Override
    public void populate(Container container, Player player) {
        // Runs before PlayerData is read for the toggle states below.
        BuildPlacerHandler.loadBuildPlacerVariables(player);
        PlayerData playerData = PlayerDataManager.getOrCreatePlayerData(player);

        container.setItem(11, PasteMenuHandler.GetMenuItem(Items.END_CRYSTAL,
            "Bind Current Build",
            "build_placer-bind_build", ChatFormatting.GOLD));
        container.setItem(12, PasteMenuHandler.GetMenuItem(
            Items.GLAZED_TERRACOTTA.magenta(),
            "Randomly Rotate Build",
            "build_placer-random_rotate", ChatFormatting.GOLD,
            playerData.isDoRandomRotation()));
        container.setItem(13, PasteMenuHandler.GetMenuItem(Items.GRASS_BLOCK,
            "Place Build one below",
            "build_placer-place_one_below", ChatFormatting.GOLD,
            playerData.isDoPlaceOneBlockBelow()));
        container.setItem(14, PasteMenuHandler.GetMenuItem(Items.WOOL.white(),
            "Place Air",
            "build_placer-place_air", ChatFormatting.GOLD, playerData.isDoPlaceAir()));
        // Despite its label, this toggle reads and later writes the send-success-message flag.
        container.setItem(15, PasteMenuHandler.GetMenuItem(Items.OAK_SIGN,
            "Enable 'Quick Actions' after pasting",
            "build_placer-quick_actions", ChatFormatting.GOLD,
            playerData.isDoSendSuccessMessage()));

        container.setItem(26, PasteMenuHandler.GetMenuItem(Items.COMPARATOR,
            "Build Placer Settings",
            "build_placer-settings", ChatFormatting.GRAY));
    }

    @Override
    public void onClick(MenuSession session, MenuItem clickedItem, Player player) {
        // Dispatch matches on the display name, not the "menu.action" tag, so renaming a label in
        // populate also needs the matching startsWith below changed.
        String customName = clickedItem.getCustomName();
        PlayerData playerData = PlayerDataManager.getOrCreatePlayerData(player);

        String translatableComponentToSend = null;

        // Returning here skips closeMenu, so the session stays open on the settings menu.
        if (customName.startsWith("Build Placer Settings")) {
            session.switchTo(new BuildPlacerSettingsMenu());
            return;
        } else if (customName.startsWith("Bind Current Build")) {
            // No message key is set for this branch, so nothing is sent for it.
            Functions.executeCommand(player, "bindbuild");
        } else if (customName.startsWith("Randomly Rotate Build")) {
            // toggleTag's return value is treated as the new state and copied into PlayerData, so
            // the next populate shows it. For example, true yields the key
            // "gui.buildplacer.rotate.true".
            boolean newState = BuildPlacerHandler.toggleTag(player, "buildpaste.do-random-rotate");
            playerData.setDoRandomRotation(newState);
            translatableComponentToSend = "gui.buildplacer.rotate." + newState;
        } else if (customName.startsWith("Place Build one below")) {
            boolean newState = BuildPlacerHandler.toggleTag(player, "buildpaste.do-place-one-block-below");
            playerData.setDoPlaceOneBlockBelow(newState);
            translatableComponentToSend = "gui.buildplacer.below." + newState;
        } else if (customName.startsWith("Place Air")) {
            boolean newState = BuildPlacerHandler.toggleTag(player, "buildpaste.do-place-air");
            playerData.setDoPlaceAir(newState);
            translatableComponentToSend = "gui.buildplacer.placeair." + newState;
        } else if (customName.startsWith("Enable 'Quick Actions' after pasting")) {
            boolean newState = BuildPlacerHandler.toggleTag(player, "buildpaste.do-send-success-message");
            playerData.setDoSendSuccessMessage(newState);
            translatableComponentToSend = "gui.buildplacer.sendsuccess." + newState;
        }

        // The key stays null for bind and for any unrecognised item, so no message is sent in
        // those cases.
        if (translatableComponentToSend != null) {
            player.sendSystemMessage(Component.translatable(translatableComponentToSend));
        }

        // Every click except settings ends here and closes the menu, including clicks on
        // unrecognised items.
        session.closeMenu();
    }
}
