package com.peldenix.buildpaste.player;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Player data by UUID. The client and the server player of single player share one UUID and so
 * one PlayerData; background tasks read it too, hence the concurrent map.
 */
public class PlayerDataManager {

    private static final Map<UUID, PlayerData> playerData = new ConcurrentHashMap<>();

    public static PlayerData getOrCreatePlayerData(Player player) {
        return playerData.computeIfAbsent(player.getUUID(), uuid -> new PlayerData());
    }
}
