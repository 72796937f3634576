// Stand-in for Minecraft 26.2: a player: the inventory (shared by the server and client player),
// the open menu, and messages, which the host prints (`[chat] ...`, `[overlay] ...`).
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;
import host.Console;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private int containerCounter;

    /** @param inventory the inventory to use (the client player shares the server player's), or null for a new one */
    protected Player(Level level, UUID uuid, Inventory inventory) {
        super(level, uuid);
        this.inventory = inventory != null ? inventory : new Inventory();
        this.inventoryMenu = new InventoryMenu(this.inventory);
        this.containerMenu = inventoryMenu;
    }

    public void sendSystemMessage(Component message) {
        Console.line("[chat] " + Component.printable(message));
    }

    public void sendOverlayMessage(Component message) {
        Console.line("[overlay] " + message.getString());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND, stack);
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    /** Opens a menu made by the provider; it stays in `containerMenu` until closed. */
    public OptionalInt openMenu(MenuProvider provider) {
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, inventory, this);
        return OptionalInt.of(containerCounter);
    }

    /** The open menu closes and the player's own inventory screen is back. */
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }
}
