package com.peldenix.buildpaste.commands;

import com.peldenix.buildpaste.gui.PasteMenuHandler;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/**
 * Sent by a right click with the Build Placer while no build is loaded: opens the placer's menu.
 */
public class OpenBuildPlacerMenuCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("_openbuildplacermenu")
            .executes(context -> {
                PasteMenuHandler.SetMainMenu("build-placer", context.getSource().getPlayerOrException());
                return 1;
            })
        );
    }
}
