// Stand-in for Minecraft 26.2: who runs a command (a player or the server console), where, with which
// permission level; command feedback goes to that player's chat or the console.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final boolean silent;

    /** {@code player} is null for the server console. */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, ServerPlayer player,
                              int permissionLevel, boolean silent) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.silent = silent;
    }

    /**
     * broadcastToAdmins is ignored here, so the message reaches only this source; the game also
     * relays it to other operators when the flag is set.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        if (!silent) send(message.get());
    }

    public void sendFailure(Component message) {
        if (!silent) send(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    private void send(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else host.Console.line("[console] " + Component.printable(message));
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, level, position, player, permissionLevel, true);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }
}
