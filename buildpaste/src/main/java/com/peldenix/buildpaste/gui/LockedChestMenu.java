package com.peldenix.buildpaste.gui;

import java.util.function.IntConsumer;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * A ChestMenu where the interactive part is locked to the menu slots.
 * Quick-move and double-click gathering are blocked completely; in the menu
 * slots themselves, only a clean left-click without a cursor item is reported
 * to the callback, player inventory clicks pass through normally.
 */
public class LockedChestMenu extends ChestMenu {

    private final int menuSlotCount;
    private final IntConsumer onMenuSlotClicked;

    public LockedChestMenu(int syncId, Inventory playerInventory, Container container,
                           IntConsumer onMenuSlotClicked) {
        // Three rows of nine; the container must supply the 27 menu slots.
        super(MenuType.GENERIC_9x3, syncId, playerInventory, container, 3);
        // Slot ids below this count are the menu slots, and the player's inventory slots follow
        // them.
        this.menuSlotCount = container.getContainerSize();
        this.onMenuSlotClicked = onMenuSlotClicked;
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput clickType, Player player) {
        // No quick-move (shift-click), no double-click gather.
        if (clickType == ContainerInput.QUICK_MOVE || clickType == ContainerInput.PICKUP_ALL) {
            // Returning before super means these clicks never move any item.
            return;
        }
        // Menu slots: only a clean left-click without a cursor item is reported.
        if (slotId >= 0 && slotId < menuSlotCount) {
            if (clickType == ContainerInput.PICKUP && getCarried().isEmpty()) {
                onMenuSlotClicked.accept(slotId);
            }
            // Every other click on a menu slot is dropped, so nothing can be taken out of or put
            // into the menu.
            return;
        }
        // Player inventory: normal behaviour.
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning EMPTY means shift-click moves nothing, in addition to the check in clicked.
        return ItemStack.EMPTY;
    }
}
