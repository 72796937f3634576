/*
 * Builds the list of candidate materials from MaterialRegistry and performs the swap when one is
 * clicked. populate scores every other material against the source material's block types, sorts
 * the results and fills the slots, recording which label stands for which material key. onClick
 * reads that record back by custom name and checks that the player may edit the area. It then maps
 * each source block to its counterpart and passes the map to FillHandler.replaceAll over the two
 * corners.
 */
package com.peldenix.buildpaste.gui.menus;

import com.peldenix.buildpaste.gui.MenuActionGuard;
import com.peldenix.buildpaste.gui.MenuItem;
import com.peldenix.buildpaste.gui.MenuSession;
import com.peldenix.buildpaste.gui.PasteMenuHandler;
import com.peldenix.buildpaste.materials.MaterialRegistry;
import com.peldenix.buildpaste.pasting.FillHandler;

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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Second step of the material replace flow: pick the material to swap the build's source material with.
 * Candidates are materials that can replace at least one source-material type, scored by type overlap.
 */
public class ReplaceMaterialReplacementSelectMenu implements BuildpasteMenu {
    private final BlockPos pos1;
    private final BlockPos pos2;
    private final String buildId;
    private final String sourceMaterial;
    /**
     * Per-type counts from the first step. Only the keys are used, to choose which types are
     * scored.
     */
    private final Map<String, Integer> sourceTypeCounts;

    /**
     * Maps each shown label to its material key. It is filled by populate and read by onClick, so
     * a click resolves only after populate has run on this instance.
     */
    private final Map<String, String> nameToMaterial = new HashMap<>();

    public ReplaceMaterialReplacementSelectMenu(BlockPos pos1, BlockPos pos2, String buildId, String sourceMaterial,
            Map<String, Integer> sourceTypeCounts) {
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.buildId = buildId;
        this.sourceMaterial = sourceMaterial;
        this.sourceTypeCounts = sourceTypeCounts;
    }

    @Override
    public void populate(Container container, Player player) {
        // Cleared first so that labels from an earlier populate on this instance do not carry
        // over.
        nameToMaterial.clear();

        // The Back item is placed before the availability check, so it is shown even when no
        // candidates can be listed.
        container.setItem(container.getContainerSize() - 1, PasteMenuHandler.GetMenuItem(Items.ARROW, "Back",
                "replace_mat_2-back", ChatFormatting.AQUA));

        if (!MaterialRegistry.isAvailable()) {
            return;
        }

        var sourceBlocks = MaterialRegistry.blocksOf(sourceMaterial);
        // An empty map, as passed when the first step recorded no type counts, falls back to every
        // type the source material defines.
        var scoringTypes = sourceTypeCounts.isEmpty() ? sourceBlocks.keySet() : sourceTypeCounts.keySet();

        // score: 2 per source type the candidate has directly, 1 per type it can only replace via another block
        Map<String, Integer> scoreByMaterial = new HashMap<>();
        for (var candidate : MaterialRegistry.materialKeys()) {
            if (candidate.equals(sourceMaterial) || !MaterialRegistry.hasRepresentative(candidate)) continue;
            var candidateBlocks = MaterialRegistry.blocksOf(candidate);

            // Example: with source types A, B and C, a candidate that has A and B itself and can
            // resolve C only through another block scores 2 + 2 + 1 = 5. A type the candidate can
            // neither hold nor resolve adds nothing.
            int score = 0;
            for (var type : scoringTypes) {
                var sourceBlock = sourceBlocks.get(type);
                // Types present in the counts but missing from the source material's blocks are
                // ignored.
                if (sourceBlock == null) continue;

                if (candidateBlocks.containsKey(type)) {
                    score += 2; // same type available in the candidate
                } else if (MaterialRegistry.resolveReplacement(sourceBlock, candidate) != null) {
                    score += 1; // replaceable via another block of the candidate
                }
            }

            // A score of 0 means the candidate can replace none of the scored types, so it is not
            // offered.
            if (score > 0) {
                scoreByMaterial.put(candidate, score);
            }
        }

        var sortedCandidates = new ArrayList<>(scoreByMaterial.entrySet());
        // Highest score comes first. Equal scores are ordered by material key, so the layout stays
        // the same between opens.
        sortedCandidates.sort((a, b) -> a.getValue().equals(b.getValue())
                ? a.getKey().compareTo(b.getKey())
                : b.getValue().compareTo(a.getValue()));

        int slot = 0;
        for (var candidate : sortedCandidates) {
            // The list is capped at slots 0 to 24 whatever the container size; Back sits in the
            // container's last slot.
            if (slot >= 25) break; // Can't fit more items
            var icon = MaterialRegistry.representativeItem(candidate.getKey());
            // A candidate with no icon is skipped without using a slot, so the next candidate
            // takes its place.
            if (icon == null) continue;

            var label = MaterialRegistry.prettyName(candidate.getKey());
            var candidateStack = new ItemStack(icon);
            candidateStack.set(DataComponents.CUSTOM_NAME, Component.literal(label).withStyle(ChatFormatting.GREEN));

            nameToMaterial.put(label, candidate.getKey());
            container.setItem(slot, candidateStack);
            slot++;
        }
    }

    @Override
    public void onClick(MenuSession session, MenuItem clickedItem, Player player) {
        if (Objects.equals(clickedItem.getActionTag(), "back")) {
            session.switchTo(new ReplaceMaterialSelectMenu(pos1, pos2, buildId));
            return;
        }

        // Any item whose custom name is not a recorded label maps to null, and the click is
        // ignored with the menu left open.
        var targetMaterial = nameToMaterial.get(clickedItem.getCustomName());
        if (targetMaterial == null) {
            return;
        }

        // If the player may not edit the area, the menu closes and nothing is changed.
        if (!MenuActionGuard.canEditBuildArea(player)) {
            session.closeMenu();
            return;
        }

        // On a non-server level the method returns before any change, and the menu stays open.
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        // Map every block of the source material to its counterpart in the target material
        Map<Block, BlockState> replacements = new HashMap<>();
        for (var sourceBlock : MaterialRegistry.blocksOf(sourceMaterial).values()) {
            var target = MaterialRegistry.resolveReplacement(sourceBlock, targetMaterial);
            // Source blocks with no counterpart, or whose counterpart is the same block, are left
            // out and stay untouched. Each target is placed in its default state.
            if (target != null && target != sourceBlock) {
                replacements.put(sourceBlock, target.defaultBlockState());
            }
        }

        // The returned number of changed blocks is what the overlay message reports.
        int changedBlocks = FillHandler.replaceAll(level, pos1, pos2, replacements);
        player.sendOverlayMessage(Component.literal("Replaced " + changedBlocks + " "
                + MaterialRegistry.prettyName(sourceMaterial) + " blocks with "
                + MaterialRegistry.prettyName(targetMaterial)));
        session.closeMenu();
    }
}
