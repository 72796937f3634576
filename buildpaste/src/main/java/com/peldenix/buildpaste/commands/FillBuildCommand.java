/*
 * Registers the _fillbuild command for sources at gamemaster level. Its two argument paths both
 * end in run: the plain path passes a null filter, and the replace path passes only the filter's
 * Block. run passes the corners and block to FillHandler.fill, reports the count it returns and
 * uses that count as the command's result.
 */
package com.peldenix.buildpaste.commands;

import com.peldenix.buildpaste.pasting.FillHandler;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

/**
 * {@code /_fillbuild <from> <to> <block> [replace <filter>]}: a /fill over a build's box without
 * its size limit, e.g. the Quick Actions' "Fill with air" link.
 */
public class FillBuildCommand {

    /**
     * Only the filter's Block reaches FillHandler, so any state properties written on the filter,
     * such as [facing=north], are dropped before the fill.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        // getLoadedBlockPos fails the command when a corner lies in an unloaded chunk or outside
        // the world, before run is reached.
        dispatcher.register(Commands.literal("_fillbuild")
            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .then(Commands.argument("from", BlockPosArgument.blockPos())
                .then(Commands.argument("to", BlockPosArgument.blockPos())
                    .then(Commands.argument("block", BlockStateArgument.block(buildContext))
                        .executes(context -> run(context.getSource(),
                            BlockPosArgument.getLoadedBlockPos(context, "from"),
                            BlockPosArgument.getLoadedBlockPos(context, "to"),
                            BlockStateArgument.getBlock(context, "block"), null))
                        .then(Commands.literal("replace")
                            .then(Commands.argument("filter", BlockStateArgument.block(buildContext))
                                .executes(context -> run(context.getSource(),
                                    BlockPosArgument.getLoadedBlockPos(context, "from"),
                                    BlockPosArgument.getLoadedBlockPos(context, "to"),
                                    BlockStateArgument.getBlock(context, "block"),
                                    BlockStateArgument.getBlock(context, "filter").getState().getBlock())))))))
        );
    }

    /**
     * A null filter means the plain form without a replace filter was used.
     */
    private static int run(CommandSourceStack source, BlockPos from, BlockPos to, BlockInput block, Block filter) {
        int changedBlocks = FillHandler.fill(source.getLevel(), from, to, block, filter);
        // The true flag also shows the message to other operators.
        source.sendSuccess(() -> Component.translatable("commands.fillbuild.success", changedBlocks), true);
        // Returning the count makes it the command's result, for example for execute store; it is
        // 0 when nothing changed.
        return changedBlocks;
    }
}
