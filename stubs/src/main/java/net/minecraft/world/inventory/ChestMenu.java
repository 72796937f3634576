// Stand-in for Minecraft 26.2: a chest screen: the container's rows of nine, then the player's
// inventory (slots 9-35, then the hotbar 0-8).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(MenuType<?> type, int syncId, Inventory playerInventory, Container container, int rows) {
        super(type, syncId);
        for (int i = 0; i < rows * 9; i++) {
            addSlot(new Slot(container, i, 0, 0));
        }
        for (int i = 9; i < 36; i++) {
            addSlot(new Slot(playerInventory, i, 0, 0));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(playerInventory, i, 0, 0));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
