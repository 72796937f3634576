/*
 * Registers a /devtest command tree whose branches each pass an action and a step number to one
 * dispatcher method. That method resolves the calling player and hands the source and the player
 * to the matching DevTestSteps call, which carries out the step.
 */
package com.peldenix.buildpaste.commands;

import com.peldenix.buildpaste.debug.devtest.DevTestSession;
import com.peldenix.buildpaste.debug.devtest.DevTestSteps;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

public class DevTestCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // A bare /devtest advances, force advances with the force flag, and a number from 1 to 12
        // jumps to that step. Actions that take no step pass 0.
        dispatcher.register(Commands.literal("devtest")
            .executes(context -> run(context.getSource(), Action.ADVANCE, 0))
            .then(Commands.literal("status")
                .executes(context -> run(context.getSource(), Action.STATUS, 0)))
            .then(Commands.literal("reset")
                .executes(context -> run(context.getSource(), Action.RESET, 0)))
            .then(Commands.literal("force")
                .executes(context -> run(context.getSource(), Action.FORCE, 0)))
            .then(Commands.argument("step", IntegerArgumentType.integer(1, DevTestSession.LAST_STEP))
                .executes(context -> run(context.getSource(), Action.JUMP, IntegerArgumentType.getInteger(context, "step"))))
        );
    }

    /**
     * ADVANCE and FORCE use the same DevTestSteps call and differ only in its boolean flag.
     */
    private enum Action { ADVANCE, FORCE, JUMP, STATUS, RESET }

    /**
     * Only players can run this; other sources, such as the console, get 0 and no message.
     */
    private static int run(CommandSourceStack source, Action action, int step) {
        ServerPlayer player;
        try {
            player = source.getPlayerOrException();
        } catch (CommandSyntaxException e) {
            return 0;
        }

        // The switch covers all five actions, so every call from a player reaches DevTestSteps and
        // returns 1, whatever that call does.
        switch (action) {
            case STATUS -> DevTestSteps.status(player);
            case RESET -> DevTestSteps.reset(player);
            case FORCE -> DevTestSteps.startOrAdvance(source, player, true);
            // The argument type already limits step to 1 through LAST_STEP, so it arrives here
            // within that range.
            case JUMP -> DevTestSteps.jumpTo(source, player, step);
            case ADVANCE -> DevTestSteps.startOrAdvance(source, player, false);
        }
        return 1;
    }
}
