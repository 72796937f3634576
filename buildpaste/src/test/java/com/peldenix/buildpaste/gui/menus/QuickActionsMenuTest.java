/*
 * Pastes the sample house with Quick Actions on at chosen x columns and drives the menu each paste
 * opens: replacing one block type, replacing by material, undo, and the refusals. Each test pastes
 * at its own x (20, 40, 60 or 80), so boxes never overlap. Slots for listed entries are read from
 * the printed menu by their text rather than fixed numbers. The build loaded once in BeforeAll is
 * pasted again by every later attack.
 */
package com.peldenix.buildpaste.gui.menus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldenix.buildpaste.TestHost;
import com.peldenix.buildpaste.player.PlayerDataManager;

import host.Host;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Quick Actions menu opened by a Build Placer paste of the sample house (box x-5..x-1, 64..67, 1..4). */
class QuickActionsMenuTest {

    @BeforeAll
    static void loadBuildWithQuickActionsOn() {
        TestHost.start(false);
        // Slot 15 turns Quick Actions on. The attack loads the build, which later pastes reuse.
        TestHost.act("give buildpaste:build_placer", "tick", "use", "click 15", "tick", "look 0 60", "attack", "tick 2");
    }

    /** Pastes with the player at x + 0.5; returns what the open menu shows. */
    private static String pasteAt(int x) {
        // Closes any menu left open, so that the attack pastes instead of acting inside a
        // container.
        Host.player().closeContainer();
        return TestHost.act("tp " + x + ".5 64 0.5", "tick", "attack", "tick", "menu");
    }

    /** The slot of the menu line that contains the text. */
    private static String slot(String menu, String text) {
        // Menu lines start with "[menu]" and then the slot, so token 1 is the slot number. For
        // example, "[menu] 3 minecraft:bricks x1 \"Bricks\"" gives "click 3". A missing line fails
        // the test with the whole menu text.
        String line = menu.lines().filter(l -> l.contains(text)).findFirst().orElseThrow(() -> new AssertionError(text + " in " + menu));
        return "click " + line.split(" ")[1];
    }

    private static String block(int x, int y, int z) {
        return TestHost.act("block " + x + " " + y + " " + z);
    }

    @Test
    void replaceBlocksSwapsOnlyThatBlockKeepingFacing() {
        TestHost.act(slot(pasteAt(20), "Replace Blocks"));
        String blocks = TestHost.act("menu");
        // The wall torch entry is shown with a barrier icon.
        assertTrue(blocks.contains("minecraft:barrier x1 \"wall_torch\" green"), blocks);
        String candidates = TestHost.act(slot(blocks, "oak_stairs"), "menu");
        assertTrue(candidates.contains("Choose Block in Offhand") && candidates.contains("Remove Block"), candidates);
        // All 9 oak stairs in the box become spruce stairs, and each keeps its facing.
        assertTrue(TestHost.act(slot(candidates, "spruce_stairs")).contains("[overlay] Replaced 9 oak_stairs with spruce_stairs"));
        assertTrue(block(16, 67, 1).contains("spruce_stairs[facing=south"));
        assertTrue(block(15, 67, 4).contains("spruce_stairs[facing=west"));
        // The oak slab is untouched, since only the chosen block type changes.
        assertTrue(block(15, 67, 2).contains("oak_slab"));

        // A non-block in the offhand gives the translated error and changes nothing.
        TestHost.act(slot(pasteAt(20), "Replace Blocks"), slot(blocks, "oak_stairs"));
        // A sword is not a block, so taking the block from the offhand cannot work.
        Host.player().setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.DIAMOND_SWORD));
        // Slot 25 takes the replacement from the offhand and fails with the translated message.
        assertTrue(TestHost.act("click 25").contains("[chat] Unknown block: nothing was replaced"));
        Host.player().setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        assertTrue(block(16, 67, 1).contains("oak_stairs"));
    }

    @Test
    void replaceMaterialsListsCountsAndSwapsByTheRules() {
        TestHost.act(slot(pasteAt(40), "Replace Materials"));
        String materials = TestHost.act("menu");
        // Each material is listed with its block count in the box: 50 oak and 13 cobblestone.
        assertTrue(materials.contains("\"Oak Wood (50)\"") && materials.contains("\"Cobblestone (13)\""), materials);
        // Slot 26 goes back. From the material list it returns to the Quick Actions menu, and slot
        // 13 there reopens the list.
        assertTrue(TestHost.act("click 26", "menu").contains("Replace Materials"));
        String candidates = TestHost.act("click 13", slot(materials, "Oak Wood"), "menu");
        assertTrue(candidates.contains("[menu] 0 minecraft:birch_planks x1 \"Birch Wood\""), candidates);
        assertTrue(candidates.contains("[menu] 3 minecraft:bricks x1 \"Bricks\""), candidates);
        assertEquals(materials, TestHost.act("click 26", "menu"));
        // Planks fall back to the full block, stairs keep their facing.
        String out = TestHost.act(slot(materials, "Oak Wood"), slot(candidates, "\"Cobblestone\""));
        assertTrue(out.contains("[overlay] Replaced 50 Oak Wood blocks with Cobblestone"), out);
        assertTrue(block(35, 64, 1).contains("minecraft:cobblestone") && block(36, 67, 1).contains("cobblestone_stairs[facing=south"));

        // Nothing of a material left in the box.
        TestHost.act(slot(pasteAt(40), "Replace Materials"));
        // Fills the whole box, x 35 to 39, y 64 to 67, z 1 to 4, with air.
        TestHost.act("/_fillbuild 35 64 1 39 67 4 air");
        assertTrue(TestHost.act("click 26", "click 13").contains("[chat] No replaceable material found in this area"));
    }

    @Test
    void undoRunsUndopasteOrOffersTheFillLink() {
        String out = TestHost.act(slot(pasteAt(60), "Undo"));
        // Undo runs /undopaste, so its message is the only output.
        assertEquals("[chat] Undid the last paste", out.strip());
        assertTrue(block(55, 64, 1).contains("minecraft:air"));

        var playerData = PlayerDataManager.getOrCreatePlayerData(Host.player());
        String selected = playerData.getSelectedBuildId();
        // Turning the click into a "#" action pastes and opens the menu without clicking Undo yet.
        // The click on slot 14 comes below, once the selected id differs.
        TestHost.act(slot(pasteAt(60), "Undo").replace("click", "#"));
        // With a selected id other than the pasted build's, Undo offers a fill link instead of
        // undoing.
        playerData.setSelectedBuildId("another");
        try {
            out = TestHost.act("click 14");
        } finally {
            playerData.setSelectedBuildId(selected);
        }
        assertTrue(out.contains("Fill with air [click: run /_fillbuild 55 64 1 59 67 4 air]"), out);
        // Cuts "/_fillbuild 55 64 1 59 67 4 air" out of the link and runs it, filling 71 blocks.
        assertTrue(TestHost.act(out.substring(out.indexOf("/_fillbuild"), out.indexOf(" air]") + 4)).contains("Filled 71 blocks"));
        // The ground at y 63 below the box keeps its grass.
        assertTrue(block(55, 64, 1).contains("minecraft:air") && block(55, 63, 1).contains("grass_block"));
    }

    @Test
    void replaceFlowsRefuseWithoutPermissionAndInAnotherDimension() {
        String menu = TestHost.act(slot(pasteAt(80), "Replace Blocks"), "menu");
        // Permission level 0 refuses the replacement and closes the menu.
        Host.player().setPermissionLevel(0);
        try {
            String out = TestHost.act(slot(menu, "oak_planks"), "click 24", "tick", "menu");
            assertTrue(out.contains("[chat] You don't have permission to change blocks here") && out.contains("no container open"), out);
        } finally {
            Host.player().setPermissionLevel(4);
        }

        // Slot 0 picks the first material listed.
        TestHost.act(slot(pasteAt(80), "Replace Materials"), "click 0");
        // In the nether, clicking the first candidate is refused and the menu closes. The player
        // then returns to the overworld.
        String out = TestHost.act("tp 0.5 130 0.5 the_nether", "click 0", "tick", "menu", "tp 80.5 64 0.5 overworld");
        assertTrue(out.contains("[chat] You are not in the dimension of your last paste") && out.contains("no container open"), out);
        // The oak planks at (75, 64, 1) are unchanged after the refusal.
        assertTrue(block(75, 64, 1).contains("oak_planks"));
    }
}
