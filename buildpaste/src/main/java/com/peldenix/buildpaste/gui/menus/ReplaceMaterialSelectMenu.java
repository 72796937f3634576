/*
 * Reads every block in the box spanned by the two corners, groups the blocks by material in
 * MaterialRegistry, and shows one icon per material labeled with its block count. During the same
 * scan it counts blocks per type within each material. A click looks up the material by its label
 * and opens ReplaceMaterialReplacementSelectMenu with that material and its type counts. Back
 * returns to QuickActionsMenu for the same build.
 */
package com.peldenix.buildpaste.gui.menus;

import com.peldenix.buildpaste.gui.MenuItem;
import com.peldenix.buildpaste.gui.MenuSession;
import com.peldenix.buildpaste.gui.PasteMenuHandler;
import com.peldenix.buildpaste.materials.MaterialRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * First step of the material replace flow: pick which material to replace.
 * Entries are scanned from the blocks in the build area.
 */
public class ReplaceMaterialSelectMenu implements BuildpasteMenu {
    private final BlockPos pos1;
    private final BlockPos pos2;
    private final String buildId;

    /**
     * Label to material key, rebuilt by populate and read by onClick.
     */
    private final Map<String, String> nameToMaterial = new HashMap<>();
    /**
     * For each material, how many blocks of each type were seen in the area. This is passed to the
     * next step to choose the types it scores.
     */
    private final Map<String, Map<String, Integer>> typeCountsByMaterial = new HashMap<>();

    public ReplaceMaterialSelectMenu(BlockPos pos1, BlockPos pos2, String buildId) {
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.buildId = buildId;
    }

    @Override
    public void populate(Container container, Player player) {
        nameToMaterial.clear();
        typeCountsByMaterial.clear();

        container.setItem(container.getContainerSize() - 1, PasteMenuHandler.GetMenuItem(Items.ARROW, "Back",
                "replace_mat_1-back", ChatFormatting.AQUA));

        // If the registry is unavailable or the level is not a server level, no scan is done and
        // only Back is shown.
        if (!MaterialRegistry.isAvailable() || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        Map<String, Integer> countByMaterial = new HashMap<>();
        // Taking the min and max on each axis makes the box the same whichever corner is which,
        // and betweenClosed includes both ends. Corners (0,0,0) and (2,1,0) give 3 x 2 x 1 = 6
        // positions. Every position is read, so the work grows with the box's volume.
        for (var pos : BlockPos.betweenClosed(
                Math.min(pos1.getX(), pos2.getX()), Math.min(pos1.getY(), pos2.getY()), Math.min(pos1.getZ(), pos2.getZ()),
                Math.max(pos1.getX(), pos2.getX()), Math.max(pos1.getY(), pos2.getY()), Math.max(pos1.getZ(), pos2.getZ()))) {
            var blockMaterial = MaterialRegistry.materialOf(level.getBlockState(pos).getBlock());
            // Blocks with no material, or whose material has no representative icon, are not
            // counted.
            if (blockMaterial != null && MaterialRegistry.hasRepresentative(blockMaterial.materialKey())) {
                countByMaterial.merge(blockMaterial.materialKey(), 1, Integer::sum);
                typeCountsByMaterial
                        .computeIfAbsent(blockMaterial.materialKey(), k -> new HashMap<>())
                        .merge(blockMaterial.typeKey(), 1, Integer::sum);
            }
        }

        // The chat notice is sent only when no block qualifies, and the page then shows only Back.
        if (countByMaterial.isEmpty()) {
            player.sendSystemMessage(Component.translatable("pastemenu.replace_material.none_found"));
            return;
        }

        var sortedMaterials = new ArrayList<>(countByMaterial.entrySet());
        // The most common material comes first, and ties are ordered by key.
        sortedMaterials.sort((a, b) -> a.getValue().equals(b.getValue())
                ? a.getKey().compareTo(b.getKey())
                : b.getValue().compareTo(a.getValue()));

        int slot = 0;
        for (var material : sortedMaterials) {
            if (slot >= container.getContainerSize() - 1) break; // Last slot is reserved for the back item
            var icon = MaterialRegistry.representativeItem(material.getKey());
            if (icon == null) continue;

            // The count is part of the label, and the label is the lookup key, so onClick resolves
            // a material only if the item's custom name matches this text exactly.
            var label = MaterialRegistry.prettyName(material.getKey()) + " (" + material.getValue() + ")";
            var materialStack = new ItemStack(icon);
            materialStack.set(DataComponents.CUSTOM_NAME, Component.literal(label).withStyle(ChatFormatting.GREEN));

            nameToMaterial.put(label, material.getKey());
            container.setItem(slot, materialStack);
            slot++;
        }
    }

    @Override
    public void onClick(MenuSession session, MenuItem clickedItem, Player player) {
        if (Objects.equals(clickedItem.getActionTag(), "back")) {
            session.switchTo(new QuickActionsMenu(pos1, pos2, buildId));
            return;
        }

        var materialKey = nameToMaterial.get(clickedItem.getCustomName());
        if (materialKey == null) {
            return;
        }

        // A material with no recorded type counts gets an empty map, which makes the next step
        // score all of that material's types.
        session.switchTo(new ReplaceMaterialReplacementSelectMenu(pos1, pos2, buildId, materialKey,
                typeCountsByMaterial.getOrDefault(materialKey, Map.of())));
    }
}
