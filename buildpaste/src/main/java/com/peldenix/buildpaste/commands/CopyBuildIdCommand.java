/*
 * Registers the _copybuildid command. It takes a build id as one word and answers the calling
 * player with a translated line in which the id shows in aqua. Clicking the id copies it, and
 * hovering over it shows a translated hint.
 */
package com.peldenix.buildpaste.commands;

import com.peldenix.buildpaste.chat.SimpleComponent;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Shows a build id that one click copies. It writes to the player directly, since it is run with
 * suppressed output.
 */
public class CopyBuildIdCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The id argument is a single unquoted word, so an id containing a space does not parse.
        dispatcher.register(Commands.literal("_copybuildid")
            .then(Commands.argument("id", StringArgumentType.word())
                .executes(context -> run(context.getSource(), StringArgumentType.getString(context, "id"))))
        );
    }

    private static int run(CommandSourceStack source, String id) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // The hover hint is turned into plain text with getString because hoverText only accepts a
        // String.
        player.sendSystemMessage(Component.translatable("commands.copybuildid.text",
                SimpleComponent.text(id, ChatFormatting.AQUA).clickCopyToClipboard(id)
                        .hoverText(Component.translatable("commands.copybuildid.hover").getString())));
        return 1;
    }
}
