// Stand-in for Minecraft 26.2: a menu provider from a constructor and a title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

public final class SimpleMenuProvider implements MenuProvider {
    private final MenuConstructor constructor;

    /**
     * The title is dropped here, unlike Minecraft, where the provider returns it as its display
     * name.
     */
    public SimpleMenuProvider(MenuConstructor constructor, Component title) {
        this.constructor = constructor;
    }

    @Override
    public AbstractContainerMenu createMenu(int syncId, Inventory inventory, Player player) {
        return constructor.createMenu(syncId, inventory, player);
    }
}
