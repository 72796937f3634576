/*
 * Handles the undopaste command. It reads the undo data and dimension stored by the last Build
 * Placer paste. It refuses when nothing is stored or when the source's dimension differs from the
 * stored one. Otherwise it restores the stored blocks through PasteHandler.undo and then clears
 * the undo data.
 */
package com.peldenix.buildpaste.commands;

import com.peldenix.buildpaste.debug.devtest.DevTestTracker;
import com.peldenix.buildpaste.pasting.PasteHandler;
import com.peldenix.buildpaste.player.PlayerData;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Puts back every block the player's last paste replaced, in the dimension of that paste only.
 */
public class UndoPasteCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("undopaste")
            .executes(context -> run(context.getSource()))
        );
    }

    private static int run(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        PlayerData playerData = PlayerDataManager.getOrCreatePlayerData(player);

        if (playerData.getLastPasteUndo() == null) {
            source.sendFailure(Component.translatable("commands.undo.nothing"));
            return 0;
        }
        // The check uses the command source's level, so running it through /execute in another
        // dimension changes which dimension is compared. A null stored dimension never matches.
        if (!source.getLevel().dimension().equals(playerData.getLastPasteDimension())) {
            DevTestTracker.onUndoRefusedWrongDimension(player);
            source.sendFailure(Component.translatable("commands.undo.wrong_dimension"));
            return 0;
        }

        PasteHandler.undo(source.getLevel(), playerData.getLastPasteUndo());
        // One undo per paste: a second one would put the build back.
        playerData.setLastPasteUndo(null);
        // The false flag keeps the success message from being shown to other operators.
        source.sendSuccess(() -> Component.translatable("commands.undo.success"), false);
        DevTestTracker.onUndoSuccess(player);
        return 1;
    }
}
