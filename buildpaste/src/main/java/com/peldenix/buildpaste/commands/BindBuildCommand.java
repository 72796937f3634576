package com.peldenix.buildpaste.commands;

import com.peldenix.buildpaste.chat.CommonChatMessages;
import com.peldenix.buildpaste.firebase.Firebase;
import com.peldenix.buildpaste.items.ModItems;
import com.peldenix.buildpaste.items.build_placer.BuildPlacerHandler;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.util.TaskExecutor;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

/**
 * Binds the selected build to the Build Placer in the main hand, which then loads that build
 * instead of the account's selected one. Its notes go straight to the player, so they show when
 * menus run it with suppressed output too.
 */
public class BindBuildCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("bindbuild")
            .executes(context -> run(context.getSource()))
        );
    }

    private static int run(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        if (player.getItemInHand(InteractionHand.MAIN_HAND).getItem() != ModItems.BUILD_PLACER) {
            player.sendSystemMessage(Component.translatable("commands.bindbuild.no_placer").withStyle(ChatFormatting.RED));
            return 0;
        }

        String buildId = PlayerDataManager.getOrCreatePlayerData(player).getSelectedBuildId();
        if (buildId != null) {
            bind(player, buildId);
            return 1;
        }

        // No build loaded yet: the account's selected build is asked for off the server thread,
        // and bound back on it.
        MinecraftServer server = source.getServer();
        TaskExecutor.runAsync("bindbuild", () -> {
            try {
                String selectedId = Firebase.getSelectedBuildingID(player);
                server.execute(() -> bind(player, selectedId));
            } catch (Exception exception) {
                server.execute(() -> CommonChatMessages.handleCommonError(player, exception.getMessage(), exception));
            }
        });
        return 1;
    }

    private static void bind(ServerPlayer player, String buildId) {
        BuildPlacerHandler.setTag(player, "buildpaste.bound-build-id", buildId);
        player.sendSystemMessage(Component.translatable("commands.bindbuild.success", buildId).withStyle(ChatFormatting.GREEN));
    }
}
