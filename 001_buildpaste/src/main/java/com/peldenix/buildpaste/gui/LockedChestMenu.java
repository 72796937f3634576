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
 * A 9x3 chest view whose top slots cannot be taken from or filled. Clicks on them are reported by
 * slot index to a callback instead.
 */
public class LockedChestMenu extends ChestMenu {
    private final int menuSlotCount;
    private final IntConsumer onMenuSlotClicked;

    public LockedChestMenu(int syncId, Inventory playerInventory, Container container, IntConsumer onMenuSlotClicked) {
        // Three rows of nine slots, so the container needs at least 27 slots, as MenuSession
        // provides.
        super(MenuType.GENERIC_9x3, syncId, playerInventory, container, 3);
        // Slot ids below this count belong to the container. Higher ids are the player's inventory
        // slots.
        menuSlotCount = container.getContainerSize();
        this.onMenuSlotClicked = onMenuSlotClicked;
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput actionType, Player player) {
        // Shift-click and double-click collect could pull items out of the locked slots, so both
        // are ignored, even in the player's inventory.
        if (actionType == ContainerInput.QUICK_MOVE || actionType == ContainerInput.PICKUP_ALL) {
            return;
        }

        if (slotId >= 0 && slotId < menuSlotCount) {
            // Only a plain pickup with an empty cursor counts as a button press. Every other input
            // on a locked slot is swallowed with no change.
            if (actionType == ContainerInput.PICKUP && getCarried().isEmpty()) {
                onMenuSlotClicked.accept(slotId);
            }
            return;
        }

        // Inventory slots and clicks outside the window (negative ids) behave as in a normal
        // chest.
        super.clicked(slotId, button, actionType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
