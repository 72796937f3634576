package com.peldenix.buildpaste.gui.menus;

import com.peldenix.buildpaste.gui.MenuItem;
import com.peldenix.buildpaste.gui.MenuSession;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;

/**
 * One page shown in MenuSession's 27-slot container. populate fills the slots, and onClick
 * receives the snapshot of a non-empty clicked slot.
 */
public interface BuildpasteMenu {

    void populate(Container container, Player player);

    void onClick(MenuSession session, MenuItem clickedItem, Player player);
}
