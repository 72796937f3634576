package com.peldenix.buildpaste.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class Functions {

    /**
     * Runs a command as the player on the server, with its success and failure messages
     * suppressed: the caller sends its own. Does nothing for a client-side player.
     */
    public static void executeCommand(Player player, String command) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.level().getServer().getCommands()
                    .performPrefixedCommand(serverPlayer.createCommandSourceStack().withSuppressedOutput(), command);
        }
    }

    /** "x y z", the form commands take, e.g. "3 64 -2". */
    public static String PosToString(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    /**
     * The id of the block's item in the palette's form (no "minecraft:"), e.g. "wall_torch" gives
     * "torch"; a block without an item gives "air".
     */
    public static String getItemFromBlock(String blockId) {
        var block = BuiltInRegistries.BLOCK.getValue(Identifier.tryParse(blockId.contains(":") ? blockId : "minecraft:" + blockId));
        Identifier itemId = BuiltInRegistries.ITEM.getKey(block.asItem());
        return itemId.getNamespace().equals("minecraft") ? itemId.getPath() : itemId.toString();
    }
}
