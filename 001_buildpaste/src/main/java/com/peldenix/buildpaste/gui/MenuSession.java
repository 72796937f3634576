package com.peldenix.buildpaste.gui;

import com.peldenix.buildpaste.gui.menus.BuildpasteMenu;

import java.util.ArrayList;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * One player's menu. A single 27-slot container is reused across menu switches, with a snapshot of
 * its items so a clicked slot maps to a MenuItem.
 */
public class MenuSession {

    private static final int MENU_SLOT_COUNT = 27;

    private final Player player;
    private BuildpasteMenu activeMenu;
    private final SimpleContainer container = new SimpleContainer(MENU_SLOT_COUNT);
    private final ArrayList<MenuItem> lastMenuContents = new ArrayList<>();

    /**
     * Keeps the session alive until the player's open menu is first seen as anything other than
     * their inventory. Without it, a tick before that would discard the session.
     */
    private boolean menuIsBeingOpened = false;
    private boolean closeContainerNextTime = false;

    MenuSession(Player player) {
        this.player = player;
    }

    void open(BuildpasteMenu menu) {
        activeMenu = menu;
        // Filled before openMenu so the chest's first sync already carries the items.
        menu.populate(container, player);

        menuIsBeingOpened = true;
        player.openMenu(new SimpleMenuProvider(
            (syncId, inventory, p) -> new LockedChestMenu(syncId, inventory, container, this::onMenuSlotClicked),
            Component.literal("Buildpaste")
        ));
        collectMenuContents();
    }

    public void switchTo(BuildpasteMenu menu) {
        activeMenu = menu;
        // Cleared so slots the new menu leaves unset do not keep the previous menu's items.
        container.clearContent();
        menu.populate(container, player);
        collectMenuContents();
    }

    public void closeMenu() {
        // Deferred to the next tick rather than closing inside the click handling that asked for
        // it.
        closeContainerNextTime = true;
    }

    private void onMenuSlotClicked(int slotIndex) {
        // Guards against clicks arriving before a menu is set or before a snapshot exists.
        if (activeMenu == null || slotIndex >= lastMenuContents.size()) {
            return;
        }

        // Empty slots are not buttons.
        if (container.getItem(slotIndex).isEmpty()) {
            return;
        }

        activeMenu.onClick(this, lastMenuContents.get(slotIndex), player);
    }

    /**
     * Returns false once the player is back at their inventory after a menu was open, telling the
     * caller to drop the session. Any non-inventory menu counts as open.
     */
    boolean tickSession() {
        if (player.containerMenu != player.inventoryMenu) {
            menuIsBeingOpened = false;
        } else if (!menuIsBeingOpened) {
            return false;
        }

        if (closeContainerNextTime) {
            closeContainerNextTime = false;
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.closeContainer();
            }
        }

        return true;
    }

    private void collectMenuContents() {
        lastMenuContents.clear();

        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack menuItemStack = container.getItem(i);
            // ItemStack text is the count, a space, then the item id. For example, "1
            // minecraft:stone" gives "minecraft:stone" below.
            String name = menuItemStack.toString();

            String customTag = null;
            // Null when the stack has no custom data or no "menu.action" entry.
            if (menuItemStack.get(DataComponents.CUSTOM_DATA) != null) {
                customTag = menuItemStack.get(DataComponents.CUSTOM_DATA).copyTag().getString("menu.action").orElse(null);
            }

            // Empty string when the name carries no colour.
            String color = "";
            if (menuItemStack.getHoverName().getStyle().getColor() != null) {
                color = menuItemStack.getHoverName().getStyle().getColor().toString();
            }

            lastMenuContents.add(new MenuItem(
                name.substring(name.indexOf(" ") + 1),
                menuItemStack.getHoverName().getString(),
                menuItemStack.getCount(),
                color,
                customTag
            ));
        }
    }
}
