/*
 * Shows a menu of candidate blocks to replace one chosen block type within the area between two
 * corners, and carries out the replacement when one is clicked. populate splits the target name on
 * underscores and collects every entry of AllBlocksArray that contains any part. It ranks the
 * matches, fills slots from 0 in that order, and puts back, offhand and remove actions in the last
 * three slots. onClick turns the clicked item into a block name and checks edit permission. It
 * then resolves both names in the block registry, runs FillHandler.fill on the server level and
 * reports the changed count.
 */
package com.peldenix.buildpaste.gui.menus;

import com.peldenix.buildpaste.gui.MenuActionGuard;
import com.peldenix.buildpaste.gui.MenuItem;
import com.peldenix.buildpaste.gui.MenuSession;
import com.peldenix.buildpaste.gui.PasteMenuHandler;
import com.peldenix.buildpaste.pasting.AllBlocksArray;
import com.peldenix.buildpaste.pasting.FillHandler;
import com.peldenix.buildpaste.util.Functions;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public class ReplaceReplacementSelectMenu implements BuildpasteMenu {

    /**
     * Both corners are passed unchanged to FillHandler.fill and back to ReplaceBlockSelectMenu
     * when the player goes back.
     */
    private final BlockPos pos1;
    private final BlockPos pos2;
    /**
     * May arrive with or without a namespace, since resolveBlock adds "minecraft:" when it is
     * missing and the result message strips it.
     */
    private final String blockToReplace;

    public ReplaceReplacementSelectMenu(BlockPos pos1, BlockPos pos2, String blockToReplace) {
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.blockToReplace = blockToReplace;
    }

    @Override
    public void populate(Container container, Player player) {
        // For example, "oak_planks" gives the parts "oak" and "planks", which are matched as plain
        // substrings, so "oak" also matches "dark_oak_log".
        String[] itemSplit = blockToReplace.split("_");

        Map<String, Integer> replaceWithBlocksMap = new HashMap<>();

        for (int i=0; i<itemSplit.length; i++) {
            for (int j=0; j<AllBlocksArray.blocksArray.length; j++) {
                if (AllBlocksArray.blocksArray[j].contains(itemSplit[i])) {
                    String thisBlock = Functions.getItemFromBlock(AllBlocksArray.blocksArray[j]);

                    // Only the first insertion counts, and parts are scanned in order, so a block
                    // matching the first part keeps 1 even if a later part matches too. Blocks
                    // that map to the same name from getItemFromBlock collapse into one entry.
                    if (!replaceWithBlocksMap.containsKey(thisBlock)) {
                        if (i == 0) {
                            replaceWithBlocksMap.put(thisBlock, 1);
                        } else {
                            replaceWithBlocksMap.put(thisBlock, 2);
                        }
                    }
                }
            }
        }

        // Fluids are offered the opposite fluid's bucket, and onClick strips "_bucket" so that
        // picking lava_bucket replaces with "lava".
        if (blockToReplace.contains("water")) replaceWithBlocksMap.put("lava_bucket", 1);
        else if (blockToReplace.contains("lava")) replaceWithBlocksMap.put("water_bucket", 1);

        // The sort is descending, so score 2 comes first. For "oak_planks", "spruce_planks" (2) is
        // listed before oak blocks (1), and ties fall in reverse alphabetical order.
        Map<String, Integer> sortedHashMap = sortByValue(replaceWithBlocksMap, false);
        
        // Convert sorted map to item stacks and add to inventory
        Object[] mapKeys = sortedHashMap.keySet().toArray();
        int size = mapKeys.length;
        if (size > container.getContainerSize() - 1) size = container.getContainerSize() - 1;

        int itemsAddedCount = 0;
        // Stops after 24 placed items. Names with no registered item fall back to AIR and are
        // skipped without using a slot, so the filled slots stay contiguous from 0.
        for(int i=0; itemsAddedCount<24 && i < size && mapKeys[i] instanceof String; i++) {
            // tryParse gives null for names with characters not allowed in an identifier; those
            // entries are skipped.
            var resourceLocation = Identifier.tryParse("minecraft:" + mapKeys[i]);
            if (resourceLocation == null) continue;

            var item = BuiltInRegistries.ITEM.getOptional(resourceLocation).orElse(Items.AIR);

            if (item != Items.AIR) {
                container.setItem(itemsAddedCount, new ItemStack(item));
                itemsAddedCount++;
            }
        }

        // These are written after the item loop, so they overwrite anything there. With 27 slots,
        // items use 0 to 23 and the actions use 24 to 26.
        container.setItem(container.getContainerSize() - 1, PasteMenuHandler.GetMenuItem(Items.ARROW, "Back", "replace_2-back", ChatFormatting.AQUA));
        container.setItem(container.getContainerSize() - 2, PasteMenuHandler.GetMenuItem(Items.OAK_SIGN, "Choose Block in Offhand", "replace_2-choose_offhand", ChatFormatting.AQUA));
        container.setItem(container.getContainerSize() - 3, PasteMenuHandler.GetMenuItem(Items.BARRIER, "Remove Block", "replace_2-remove_block", ChatFormatting.RED));
    }

    @Override
    public void onClick(MenuSession session, MenuItem clickedItem, Player player) {
        // Going back needs no permission check and keeps the same corners.
        if (Objects.equals(clickedItem.getActionTag(), "back")) {
            session.switchTo(new ReplaceBlockSelectMenu(pos1, pos2));
            return;
        }

        String itemName = clickedItem.getItemNameWithoutNamespace();
        String customName = clickedItem.getCustomName();

        String replacement;
        // Both the item name and the custom name must match, so a barrier or sign that is just a
        // candidate block is treated as a block.
        if (Objects.equals(itemName, "barrier") && customName.equals("Remove Block")) replacement = "air";
        else if (Objects.equals(itemName, "oak_sign") && customName.equals("Choose Block in Offhand")) {
            // The stack's string form is the count, a space, then the item, so the text after the
            // first space is the item name, e.g. "64 minecraft:stone" gives "minecraft:stone".
            var offhandItemName = player.getItemInHand(InteractionHand.OFF_HAND).toString();
            replacement =  offhandItemName.substring(offhandItemName.indexOf(" ") + 1);
        } else {
            if (itemName.contains("_bucket")) replacement = itemName.replace("_bucket", "");
            else replacement = itemName;
        }

        // Permission is checked before any world change, and the menu closes when it fails.
        if (!MenuActionGuard.canEditBuildArea(player)) {
            session.closeMenu();
            return;
        }

        // Outside a ServerLevel nothing happens and the menu stays open.
        if (player.level() instanceof ServerLevel level) {
            var replacementBlock = resolveBlock(replacement);
            var blockToReplaceBlock = resolveBlock(blockToReplace);

            if (replacementBlock == null || blockToReplaceBlock == null) {
                player.sendSystemMessage(Component.translatable("pastemenu.replace.unknown_block"));
                session.closeMenu();
                return;
            }

            int changedBlocks = FillHandler.fill(level, pos1, pos2, replacementBlock.defaultBlockState(), blockToReplaceBlock);
            player.sendOverlayMessage(Component.literal("Replaced " + changedBlocks + " " + blockToReplace.replace("minecraft:", "") + " with " + replacement.replace("minecraft:", "")));

            session.closeMenu();
        }
    }

    @Nullable
    private static Block resolveBlock(String name) {
        // A name without a colon gets the minecraft namespace. The result is null when the name is
        // unparsable or not registered.
        var identifier = Identifier.tryParse(name.contains(":") ? name : "minecraft:" + name);
        if (identifier == null) {
            return null;
        }
        return BuiltInRegistries.BLOCK.getOptional(identifier).orElse(null);
    }

    private static Map<String, Integer> sortByValue(
            Map<String, Integer> unsortMap, final boolean ascending)
    {
        List<Map.Entry<String, Integer>> list = new LinkedList<>(unsortMap.entrySet());

        // Sorting the list based on values
        list.sort((o1, o2) -> ascending ? o1.getValue().compareTo(o2.getValue()) == 0
                ? o1.getKey().compareTo(o2.getKey())
                : o1.getValue().compareTo(o2.getValue()) : o2.getValue().compareTo(
                o1.getValue()) == 0
                ? o2.getKey().compareTo(o1.getKey())
                : o2.getValue().compareTo(o1.getValue()));
        // A LinkedHashMap keeps the sorted order. The merge function never runs because the keys
        // come from a map and are unique.
        return list.stream().collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
                (a, b) -> b, LinkedHashMap::new));
    }
}
