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
 * One player's chest GUI, whose contents are the slots of the currently
 * active {@link BuildpasteMenu}.
 */
public class MenuSession {

    /** 9 columns × 3 rows. */
    private static final int MENU_SLOT_COUNT = 27;

    private final Player player;

    private BuildpasteMenu activeMenu;
    /**
     * A single container is reused; switchTo refills it, and the open chest shows the new
     * contents.
     */
    private final SimpleContainer container = new SimpleContainer(MENU_SLOT_COUNT);
    /**
     * Per-slot snapshot rebuilt after every populate; click handling reads actions from it.
     */
    private final ArrayList<MenuItem> lastMenuContents = new ArrayList<>();

    /** True from opening the GUI until the chest menu is first seen open. */
    private boolean menuIsBeingOpened = false;
    /**
     * closeMenu only sets this flag, and tickSession performs the close.
     */
    private boolean closeContainerNextTime = false;

    MenuSession(Player player) {
        this.player = player;
    }

    /** Open the GUI showing the given menu. */
    void open(BuildpasteMenu menu) {
        activeMenu = menu;
        menu.populate(container, player);

        // Set before openMenu so a tick that still sees the inventory menu is not mistaken for a
        // closed GUI.
        menuIsBeingOpened = true;
        player.openMenu(new SimpleMenuProvider(
                (syncId, inventory, p) -> new LockedChestMenu(
                        syncId, inventory, container, this::onMenuSlotClicked),
                Component.literal("Buildpaste")
        ));
        collectMenuContents();
    }

    /** Replace the visible menu without closing the GUI. */
    public void switchTo(BuildpasteMenu menu) {
        activeMenu = menu;
        // Clearing first empties slots that the new menu does not fill.
        container.clearContent();
        menu.populate(container, player);
        collectMenuContents();
    }

    /** Close the GUI at the next session tick. */
    public void closeMenu() {
        closeContainerNextTime = true;
    }

    private void onMenuSlotClicked(int slotIndex) {
        // Ignores clicks past the snapshot or with no active menu.
        if (activeMenu == null || slotIndex >= lastMenuContents.size()) return;
        // Empty slots carry no action.
        if (container.getItem(slotIndex).isEmpty()) return; // empty slot
        activeMenu.onClick(this, lastMenuContents.get(slotIndex), player);
    }

    /**
     * @return true if the GUI is open, false if it has been closed and the session
     *         can be removed
     */
    boolean tickSession() {
        // containerMenu differs from inventoryMenu while any container is open.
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
            // ItemStack.toString has the form "<count> <item>", e.g. "1 minecraft:stone"; the item
            // name is taken from after the first space.
            String name = menuItemStack.toString();
            String customTag = null;
            if (menuItemStack.get(DataComponents.CUSTOM_DATA) != null) {
                // The action is read from the "menu.action" key and is null when the key is
                // absent.
                customTag = menuItemStack.get(DataComponents.CUSTOM_DATA).copyTag()
                        .getString("menu.action").orElse(null);
            }
            // Stays empty when the hover name has no color.
            String color = "";
            if (menuItemStack.getHoverName().getStyle().getColor() != null) {
                color = menuItemStack.getHoverName().getStyle().getColor().toString();
            }
            lastMenuContents.add(new MenuItem(name.substring(name.indexOf(" ") + 1),
                    menuItemStack.getHoverName().getString(), menuItemStack.getCount(), color, customTag));
        }
    }
}
