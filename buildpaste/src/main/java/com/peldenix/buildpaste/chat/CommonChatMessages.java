package com.peldenix.buildpaste.chat;

import com.peldenix.buildpaste.debug.DebugLog;
import com.peldenix.buildpaste.debug.devtest.DevTestTracker;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;

public class CommonChatMessages {

    /**
     * Tells the player what went wrong, in words for the codes the lang file knows ("error." + code)
     * and with a general message naming the code for any other.
     */
    public static void handleCommonError(Player player, String code, Exception exception) {
        String key = "error." + code;
        // An unknown translation key reads as the key itself.
        MutableComponent message = Component.translatable(key).getString().equals(key)
                ? Component.translatable("error.unknown", String.valueOf(code))
                : Component.translatable(key);
        player.sendSystemMessage(message.withStyle(ChatFormatting.RED));

        // An API code needs no stack trace; the client's own codes carry the network or parse error as cause.
        DebugLog.error(DebugLog.Category.CHAT_ERROR, "Error " + code, exception == null ? null : exception.getCause());
        DevTestTracker.onCommonError(player, code);
    }
}
