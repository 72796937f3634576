// Stand-in for Minecraft 26.2: the player on the server; runs commands with its permission level
// (4 unless lowered) and teleports between levels.
package net.minecraft.server.level;

import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private int permissionLevel = 4;

    public ServerPlayer(ServerLevel level, UUID uuid) {
        super(level, uuid, null);
    }

    // level() stays typed Level (always a ServerLevel here): the mod tests it with `instanceof ServerLevel`.
    private ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public MinecraftServer getServer() {
        return serverLevel().getServer();
    }

    /** Stand-in only: lets a test take permissions away. */
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(getServer(), serverLevel(), position(), this, permissionLevel, false);
    }

    /** Moves and turns the player, into another level if given one; the client player follows at once. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot,
                              boolean resetCamera) {
        setLevel(level);
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        LocalPlayer client = Minecraft.getInstance().player;
        if (client != null && client.getUUID().equals(getUUID())) {
            client.followServer(this);
        }
        return true;
    }
}
