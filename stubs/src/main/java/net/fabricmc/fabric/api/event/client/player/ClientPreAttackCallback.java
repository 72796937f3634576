// Stand-in for Fabric API: fired on the client before a left click attacks or breaks; true cancels it.
package net.fabricmc.fabric.api.event.client.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

@FunctionalInterface
public interface ClientPreAttackCallback {
    Event<ClientPreAttackCallback> EVENT = Event.create(listeners -> (client, player, clickCount) ->
            listeners.stream().anyMatch(listener -> listener.onClientPlayerPreAttack(client, player, clickCount)));

    boolean onClientPlayerPreAttack(Minecraft client, LocalPlayer player, int clickCount);
}
