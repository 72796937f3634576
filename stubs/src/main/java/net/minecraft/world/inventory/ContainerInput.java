// Stand-in for Minecraft 26.2: the kind of a click in a menu.
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP, QUICK_MOVE, PICKUP_ALL
}
