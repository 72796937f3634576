/*
 * Connects the mod's server side to Fabric events. All of the mod's commands are added to the
 * dispatcher on each command-registration event. Three further hooks are registered: each tick
 * prunes menu sessions, server start hands the server to DebugLog, and disconnect drops the
 * leaving player's menu session.
 */
package com.peldenix.buildpaste.events;

import com.peldenix.buildpaste.commands.BindBuildCommand;
import com.peldenix.buildpaste.commands.CopyBuildIdCommand;
import com.peldenix.buildpaste.commands.DevBlocksCommand;
import com.peldenix.buildpaste.commands.DevTestCommand;
import com.peldenix.buildpaste.commands.FillBuildCommand;
import com.peldenix.buildpaste.commands.OpenBuildPlacerMenuCommand;
import com.peldenix.buildpaste.commands.PasteBuildPlacerCommand;
import com.peldenix.buildpaste.commands.UndoPasteCommand;
import com.peldenix.buildpaste.debug.DebugLog;
import com.peldenix.buildpaste.gui.PasteMenuHandler;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

public class GameEvents {

    public static void register() {
        // registryAccess is the CommandBuildContext that block arguments need in order to resolve
        // block names.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            DevBlocksCommand.register(dispatcher);
            DevTestCommand.register(dispatcher);
            OpenBuildPlacerMenuCommand.register(dispatcher);
            PasteBuildPlacerCommand.register(dispatcher);
            UndoPasteCommand.register(dispatcher);
            BindBuildCommand.register(dispatcher);
            // Only FillBuildCommand parses blocks, so it is the only command given the build
            // context.
            FillBuildCommand.register(dispatcher, registryAccess);
            CopyBuildIdCommand.register(dispatcher);
        });

        // Menu sessions are pruned once their chest was closed.
        ServerTickEvents.END_SERVER_TICK.register(server -> PasteMenuHandler.tick());
        // DebugLog sends its developer-mode chat copies through this server.
        ServerLifecycleEvents.SERVER_STARTED.register(DebugLog::setServer);
        // Removes a leaving player's session at once, without waiting for the tick pruning.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> PasteMenuHandler.removeSession(handler.player));
    }
}
