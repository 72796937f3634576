/*
 * Contract for one menu page: populate fills the container's slots, and onClick handles a click
 * through the session.
 */
package com.peldenix.buildpaste.gui.menus;

import com.peldenix.buildpaste.gui.MenuItem;
import com.peldenix.buildpaste.gui.MenuSession;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;

public interface BuildpasteMenu {
    void populate(Container container, Player player);
    void onClick(MenuSession session, MenuItem clickedItem, Player player);
}
