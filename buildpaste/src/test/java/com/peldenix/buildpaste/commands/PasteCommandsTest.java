/*
 * Pastes the account's selected sample build with the Build Placer at chosen x columns and checks
 * what the world holds afterwards. Each test uses its own origin (x 20, 40, 60 or 80), so the
 * boxes from x-5 to x-1 never overlap in the shared world. The load helper swaps in a fresh placer
 * with default tags, clicks the requested menu toggles, then attacks to load the build. A further
 * attack in each test pastes it. Most tests undo their paste or restore any account change in
 * finally.
 */
package com.peldenix.buildpaste.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldenix.buildpaste.TestHost;
import com.peldenix.buildpaste.firebase.Firebase;
import com.peldenix.buildpaste.items.build_placer.BuildPlacerHandler;
import com.peldenix.buildpaste.player.PlayerDataManager;

import host.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * _pastebuildplacer, undopaste, bindbuild and _copybuildid as a player reaches them. The selected
 * build pasted facing south at origin (x, 64, 1) fills x-5..x-1, z 1..4: cobblestone at (x-5, 65, 2),
 * air at (x-4, 65, 2).
 */
class PasteCommandsTest {

    /**
     * The account's selected build id in the copied sample data.
     */
    private static final String SELECTED = "qRi3mpfl4inn4juICRJO";

    @BeforeAll
    static void start() {
        TestHost.start(false);
    }

    /** A fresh placer at x, looking south at the ground; the menu's toggle slots are clicked, then the build loads. */
    private static String load(int x, String... clicks) {
        // Giving air and ticking first drops the previous placer, so the new one starts with
        // default tags. Teleporting to x.5 stands the player in the middle of column x, and pitch
        // 60 aims down at the ground to the south.
        TestHost.act("give air", "tick", "give buildpaste:build_placer", "tick", "tp " + x + ".5 64 0.5", "look 0 60");
        // Each toggle opens the menu with "use", clicks one slot and ticks once before the next
        // toggle.
        for (String slot : clicks) TestHost.act("use", "click " + slot, "tick");
        // This attack loads the build. Callers attack again to paste it.
        return TestHost.act("attack", "tick 2");
    }

    private static Block block(int x, int y, int z) {
        return Host.player().level().getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    @Test
    void airCellsReplaceBlocksOnlyWithPlaceAir() {
        // Flag 3 makes setBlock update neighbours and send the change to clients. With origin 20,
        // the stone at x 17 lies inside the paste box, which spans x 15 to 19.
        Host.player().level().setBlock(new BlockPos(17, 65, 2), Blocks.STONE.defaultBlockState(), 3);
        load(20);
        TestHost.act("attack", "tick", "/undopaste");
        // With Place Air off, the build's air cell leaves the existing stone in place.
        assertEquals(Blocks.STONE, block(17, 65, 2));

        // Slot 14 turns Place Air on, so the same cell now clears the stone, and the undo brings
        // the stone back.
        load(20, "14");
        TestHost.act("attack", "tick");
        assertEquals(Blocks.AIR, block(17, 65, 2));
        TestHost.act("/undopaste");
        assertEquals(Blocks.STONE, block(17, 65, 2));
    }

    @Test
    void oneBelowLowersThePasteAndQuickActionsOpenAfterIt() {
        // Slots 13 and 15 turn on Place one below and Quick Actions. The cobblestone that would
        // stand at (35, 65, 2) for origin 40 lands one lower, at y 64.
        load(40, "13", "15");
        String menu = TestHost.act("attack", "tick", "menu");
        assertEquals(Blocks.COBBLESTONE, block(35, 64, 2));
        assertTrue(menu.contains("\"Undo\" red action=paste_menu-undo"), menu);
        // Closes the Quick Actions menu that the paste opened, before the undo runs.
        Host.player().closeContainer();
        TestHost.act("/undopaste");
    }

    @Test
    void undoRestoresWhatStoodThereInItsDimensionOnce() {
        Host.player().level().setBlock(new BlockPos(55, 65, 2), Blocks.GOLD_BLOCK.defaultBlockState(), 3);
        load(60);
        TestHost.act("attack", "tick");
        assertEquals(Blocks.COBBLESTONE, block(55, 65, 2));

        // Undo is refused in the nether, and the record survives, as the next undo back in the
        // overworld shows.
        assertTrue(TestHost.act("tp 0.5 130 0.5 the_nether", "/undopaste").contains("[chat] Your last paste was in another dimension"));
        assertTrue(TestHost.act("tp 60.5 64 0.5 overworld", "/undopaste").contains("[chat] Undid the last paste"));
        assertEquals(Blocks.GOLD_BLOCK, block(55, 65, 2));
        // A second undo finds nothing, so each paste can be undone only once.
        assertTrue(TestHost.act("/undopaste").contains("[chat] There is nothing to undo"));
    }

    @Test
    void boundBuildLoadsInsteadOfTheAccountsSelectedOne() {
        // The menu runs bindbuild with its output suppressed; the command tells the player itself.
        assertTrue(load(80, "11").contains("[chat] Build " + SELECTED + " bound to this Build Placer"));
        // Slot 11 runs the bind from the menu, which leaves the selected id in the placer's tag.
        assertEquals(SELECTED, BuildPlacerHandler.getTag(Host.player(), "buildpaste.bound-build-id"));
        // Changes the account's selection to another build. The bound placer must still load the
        // build in its tag.
        Firebase.setSelectedBuildingID(Host.PLAYER_UUID.toString(), "F25UlMiD0LPRmBSTqUrg");
        try {
            // Moves to hotbar slot 1 and back with ticks in between, then attacks with the bound
            // placer to load.
            TestHost.act("slot 1", "tick", "slot 0", "tick 2", "attack", "tick 2");
            assertEquals(SELECTED, PlayerDataManager.getOrCreatePlayerData(Host.player()).getSelectedBuildId());
        } finally {
            // Restores the account's selection so later tests load the usual build.
            Firebase.setSelectedBuildingID(Host.PLAYER_UUID.toString(), SELECTED);
        }
    }

    @Test
    void copyBuildIdOffersTheIdToCopy() {
        // The command repeats the id together with a click action that copies it.
        assertTrue(TestHost.act("/_copybuildid abc").contains("[chat] Build id: abc [click: copy abc]"));
    }
}
