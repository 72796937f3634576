/*
 * First step of the block replace flow: lists the block names recorded for the player's build as
 * item icons and lets the player pick one to replace. Each name is looked up in the item registry
 * under the minecraft namespace. Names with no item become green-named barriers that carry the raw
 * name. The chosen name, without namespace, is passed with the corners to
 * ReplaceReplacementSelectMenu.
 */
package com.peldenix.buildpaste.gui.menus;

import com.peldenix.buildpaste.gui.MenuItem;
import com.peldenix.buildpaste.gui.MenuSession;
import com.peldenix.buildpaste.gui.PasteMenuHandler;
import com.peldenix.buildpaste.player.PlayerDataManager;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ReplaceBlockSelectMenu implements BuildpasteMenu {
    private final BlockPos pos1;
    private final BlockPos pos2;

    public ReplaceBlockSelectMenu(BlockPos pos1, BlockPos pos2) {
        this.pos1 = pos1;
        this.pos2 = pos2;
    }

    @Override
    public void populate(Container container, Player player) {
        var playerData = PlayerDataManager.getOrCreatePlayerData(player);

        var size = playerData.getBlocksInBuild().size();
        // The last slot is kept for the hand item, so at most containerSize - 1 names are shown.
        // With 27 slots and 30 names, names 0 to 25 fill slots 0 to 25 and slot 26 holds the sign.
        if (size > (container.getContainerSize() - 1)) {
            size = container.getContainerSize() - 1;
        }

        // Counts names that are not valid identifiers. These are skipped without using a slot, so
        // the next name moves into the gap, and the last slots before the sign may stay empty.
        int minusOffset = 0;
        for (int i = 0; i < size; i++) {
            var blockName = playerData.getBlocksInBuild().get(i);
            var resourceLocation = Identifier.tryParse("minecraft:" + blockName);
            if(resourceLocation == null) {
                minusOffset++;
                continue;
            }

            // A valid identifier with no registered item falls back to air, which leads to the
            // barrier branch below.
            Item item = BuiltInRegistries.ITEM.getOptional(resourceLocation).orElse(Items.AIR);

            if (item != Items.AIR) {
                container.setItem(i - minusOffset, new ItemStack(item));
            } else {
                ItemStack blockNotFoundItemStack = new ItemStack(Items.BARRIER);
                blockNotFoundItemStack.set(DataComponents.CUSTOM_NAME, Component.literal(blockName).withStyle(ChatFormatting.GREEN));

                container.setItem(i - minusOffset, blockNotFoundItemStack);
            }
        }

        container.setItem(container.getContainerSize() - 1, PasteMenuHandler.GetMenuItem(Items.OAK_SIGN, "Choose Block in Hand", "replace_1-choose_main_hand", ChatFormatting.AQUA));
    }

    @Override
    public void onClick(MenuSession session, MenuItem clickedItem, Player player) {
        var itemName = clickedItem.getItemNameWithoutNamespace();
        var customName = clickedItem.getCustomName();
        var color = clickedItem.getColor();

        // Blocks without an item are shown as green-named barriers; the in hand item is read from the held stack
        String blockToReplace;

        // The green color tells a placeholder barrier apart from a real barrier block, whose item
        // name is used as is.
        if (Objects.equals(itemName, "barrier") && Objects.equals(color, "green")) {
            blockToReplace = customName;
        } else if (Objects.equals(itemName, "oak_sign") && customName.equals("Choose Block in Hand")) {
            // For example, a stack printed as "64 minecraft:stone" gives "minecraft:stone" after
            // the cut below, and "stone" once the namespace is removed.
            var name = player.getItemInHand(InteractionHand.MAIN_HAND).toString();

            // Remove first section before space (this is the stack count)
            blockToReplace = name.substring(name.indexOf(" ") + 1);
        } else {
            // Any other icon is a block that has an item, so its item name is the block name.
            blockToReplace = itemName;
        }

        // Remove namespace, as we use the ID as filter
        blockToReplace = blockToReplace.replace("minecraft:", "");

        session.switchTo(new ReplaceReplacementSelectMenu(pos1, pos2, blockToReplace));
    }
}
