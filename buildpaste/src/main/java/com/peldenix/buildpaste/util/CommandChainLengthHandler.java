/*
 * Groups static helpers, taking a server or a player, around one command chain length target.
 */
package com.peldenix.buildpaste.util;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class CommandChainLengthHandler {
    /**
     * The five-million target is a compile-time constant.
     */
    private static final int DESIRED_MAX_COMMAND_CHAIN_LENGTH = 5000000;

    public static void increaseMaxCommandChainLengthIfNecessary(MinecraftServer server) {

    }

    public static void verifyMaxCommandChainLength(Player player) {
    }
}
