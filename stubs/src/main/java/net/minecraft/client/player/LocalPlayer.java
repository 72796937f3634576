// Stand-in for Minecraft 26.2: the player on the client: the server player's UUID and inventory, its
// position and rotation (copied whenever the server moves it), a client view of its level.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(new ClientLevel(serverPlayer.level()), serverPlayer.getUUID(), serverPlayer.getInventory());
        connection = new ClientPacketListener(serverPlayer);
        followServer(serverPlayer);
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) super.level();
    }

    /** Stand-in only: takes the server player's level, position and rotation (the game's move packet). */
    public void followServer(ServerPlayer serverPlayer) {
        if (level().dimension() != serverPlayer.level().dimension()) {
            setLevel(new ClientLevel(serverPlayer.level()));
            if (Minecraft.getInstance().player == this) Minecraft.getInstance().level = level();
        }
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
    }
}
