/*
 * Sends the player a green chat message that says which selection corner was set and gives its
 * coordinates, using a translation key chosen for that corner.
 */
package com.peldenix.buildpaste.items.position_selector;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.joml.Vector3d;

public class PositionSelectorHandler {

    public enum WHAT_POSITON {
        POS1,
        POS2
    }

    /**
     * Tells the player which corner was set, e.g. "Position 1 set to 3 64 -2".
     */
    public static void sendPositionSelectedConfirmationMessage(Player player, Vector3d pos, WHAT_POSITON whatPosition) {
        // Any value other than POS1 picks the pos2 key.
        String key = whatPosition == WHAT_POSITON.POS1
                ? "item.buildpaste.position_selector.pos1"
                : "item.buildpaste.position_selector.pos2";
        // The int cast truncates toward zero, so an x of -2.7 shows as -2, not -3.
        String coordinates = (int) pos.x + " " + (int) pos.y + " " + (int) pos.z;
        player.sendSystemMessage(Component.translatable(key, coordinates).withStyle(ChatFormatting.GREEN));
    }
}
