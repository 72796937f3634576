// Stand-in for Minecraft 26.2: the client's level, a view of the server level's blocks.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(Level serverLevel) {
        super(serverLevel);
    }
}
