/*
 * Drives the /devtest checklist with developer mode on. It covers jumping to a step, forcing past
 * an unfinished one, the status list, reset, and the world set-up that steps 5, 7 and 10 perform.
 * The session, the API version override, the world and the player are shared, so every test first
 * resets the session and returns the player to the overworld origin on hotbar slot 0. Some tests
 * call the tracker's upload hooks directly with prepared contents in place of a real upload.
 * Several tests end with ticks or by emptying a slot so that step work does not leak into the next
 * test.
 */
package com.peldenix.buildpaste.debug.devtest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldenix.buildpaste.TestHost;
import com.peldenix.buildpaste.firebase.Firebase;
import com.peldenix.buildpaste.pasting.AllBlocksArray;
import com.peldenix.buildpaste.player.PlayerDataManager;

import host.Console;
import host.Host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /devtest in developer mode: moving through the steps, their set-up, and the jobs that feed their requirements. */
class DevTestStepsTest {

    @BeforeAll
    static void start() {
        TestHost.start(true);
    }

    @BeforeEach
    void freshSession() {
        // Clears any session and the version override, moves back to (0.5, 64, 0.5) in the
        // overworld and selects hotbar slot 0.
        TestHost.act("/devtest reset", "tp 0.5 64 0.5 overworld", "slot 0");
    }

    @Test
    void advancingIsBlockedUntilForcedAndTheConsoleCannotRunIt() {
        // "/devtest 3" jumps to step 3 and the ticks let its set-up run. The bare "/devtest" then
        // tries to advance and lists each unmet requirement with a ✘, followed by a clickable
        // force hint.
        String out = TestHost.act("/devtest 3", "tick 3", "/devtest");
        assertTrue(out.contains("[chat] Step 3 is not finished yet:\n[chat]   ✘ paste the large build over the medieval house\n"
                + "[chat]   ✘ run /undopaste afterwards\n[chat] Use /devtest force to skip anyway. [click: run /devtest force]"), out);
        // Force skips to step 4, whose set-up selects and binds the cherry tree build.
        out = TestHost.act("/devtest force", "tick 3");
        assertTrue(out.contains("== Step 4/12: Build Placer: cherry tree =="), out);
        assertTrue(out.contains("Selected and bound: cherry tree (F25UlMiD0LPRmBSTqUrg)"), out);

        MinecraftServer server = Host.server();
        // Running the command from the server's own source rather than the player prints nothing
        // to the console and leaves the step at 4.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "devtest 9");
        assertEquals("", Console.take());
        assertEquals(4, DevTestTracker.getSession(Host.player()).currentStep);
    }

    @Test
    void jumpToTheNetherStepThenBackToTheStartForTheLogCount() {
        ServerPlayer player = Host.player();
        // Step 5 moves the player to (5.5, 131, -2.5) in the nether. The loop below checks a 3 by
        // 3 obsidian floor at y 130 around x 5, z -3.
        TestHost.act("tp 40.5 64 -20.5", "/devtest 5");
        assertEquals(Level.NETHER, player.level().dimension());
        assertEquals(new Vector3d(5.5, 131, -2.5), new Vector3d(player.getX(), player.getY(), player.getZ()));
        for (int x = 4; x <= 6; x++) {
            for (int z = -4; z <= -2; z++) {
                assertTrue(TestHost.act("block " + x + " 130 " + z).contains("minecraft:obsidian"));
            }
        }

        // Step 7 brings the player back to the overworld spot held before step 5. Emptying slot 1
        // takes 64 of the 128 logs, which the construct check reports when "/devtest" advances to
        // step 8.
        String out = TestHost.act("/devtest 7", "tick 3", "slot 1", "give air", "slot 0", "/devtest");
        assertEquals(Level.OVERWORLD, player.level().dimension());
        assertEquals(new Vector3d(40.5, 64, -20.5), new Vector3d(player.getX(), player.getY(), player.getZ()));
        assertTrue(out.contains("[chat] Construct check: 64 oak logs were removed from your inventory (128 -> 64)."), out);
        assertTrue(out.contains("== Step 8/12: /preview =="), out);
        // Empties slot 2 so that later tests do not carry its item.
        TestHost.act("slot 2", "give air");
    }

    @Test
    void statusShowsDoneCurrentAndOpenStepsWithWhatIsMissing() {
        // After the reset before each test no session exists, so status only explains how to start
        // one.
        assertTrue(TestHost.act("/devtest status").contains("[chat] No devtest session. Run /devtest to start the checklist."));
        String out = TestHost.act("/devtest 4", "/devtest status");
        // ✔ marks finished steps, ▶ the current step and ○ the steps still ahead.
        assertTrue(out.contains("[chat]  ✔ 3. Build Placer: large build over the house + Quick Actions + /undopaste\n"
                + "[chat]  ▶ 4. Build Placer: cherry tree\n[chat]  ○ 5. Nether: /undopaste must refuse, then /paste\n"), out);
        // Under the current step, status lists each requirement it still lacks.
        assertTrue(out.contains("[chat]    still missing: paste the cherry tree"), out);
        // Lets step 4's set-up finish before the next reset.
        TestHost.act("tick 3");
    }

    @Test
    void resetClearsTheSessionAndTheVersionOverride() {
        // Step 6 sets the override to "1.16" and prints the API call that uses it.
        assertTrue(TestHost.act("/devtest 6").contains("getBuildData?id=<build-id>&version=1.16"));
        assertEquals("1.16", Firebase.devVersionOverride);
        assertTrue(TestHost.act("/devtest reset").contains("Devtest session reset (and API version override cleared)."));
        assertNull(Firebase.devVersionOverride);
        assertNull(DevTestTracker.getSession(Host.player()));
    }

    @Test
    void stepTenPlacesTheCanaryRowAndTheChestAndSetsTheCorners() {
        // From (200.5, 64, 200.5), step 10 lays 20 canary blocks along z 202 at y 64 from x 202 to
        // 221, puts the chest at x 222 and sets the corners to span 202 to 222.
        String out = TestHost.act("tp 200.5 64 200.5", "/devtest 10");
        List<String> row = DevTestTracker.getSession(Host.player()).canaryBlocks;
        assertEquals(20, row.size());
        for (int i = 0; i < 20; i++) {
            var block = Host.player().level().getBlockState(new BlockPos(202 + i, 64, 202)).getBlock();
            // Compares the registry path without its namespace with the name the session recorded
            // for that spot.
            assertEquals(row.get(i), BuiltInRegistries.BLOCK.getKey(block).getPath());
        }
        // Chat numbers the row from 1, with two spaces between entries.
        assertTrue(out.contains("[chat] 1. " + row.get(0) + "  2. " + row.get(1)), out);

        ChestBlockEntity chest = (ChestBlockEntity) Host.player().level().getBlockEntity(new BlockPos(222, 64, 202));
        ItemStack blade = chest.getItem(0);
        ItemStack plate = chest.getItem(1);
        // An ItemStack prints as its count and id, followed here by the custom hover name and the
        // enchantments component.
        assertEquals("1 minecraft:diamond_sword Devtest Blade {minecraft:sharpness=5}", blade + " " + blade.getHoverName().getString()
                + " " + blade.get(DataComponents.ENCHANTMENTS));
        assertEquals("1 minecraft:diamond_chestplate Devtest Plate {minecraft:unbreaking=3}", plate + " " + plate.getHoverName().getString()
                + " " + plate.get(DataComponents.ENCHANTMENTS));
        assertEquals("3 minecraft:golden_apple 7 minecraft:diamond 32 minecraft:oak_planks 16 minecraft:torch",
                chest.getItem(2) + " " + chest.getItem(3) + " " + chest.getItem(4) + " " + chest.getItem(5));

        var store = PlayerDataManager.getOrCreatePlayerData(Host.player()).getUploadingDataStore();
        assertEquals(new Vector3d(202, 64, 202), store.getPos1());
        assertEquals(new Vector3d(222, 64, 202), store.getPos2());
    }

    @Test
    void stepTwoRecordsRealPlacerPastesInFourDirections() {
        // Jumps to step 2, lets its set-up run, switches to slot 1 and back, aims at the ground
        // and attacks to load the build.
        TestHost.act("/devtest 2", "tick 3", "slot 1", "tick", "slot 0", "tick 2", "look 0 60", "attack", "tick 2");
        // Four attack and use rounds follow the load, then one last attack and "/devtest" to
        // advance.
        String out = TestHost.act("attack", "use", "attack", "use", "attack", "use", "attack", "use", "attack", "/devtest");
        assertTrue(out.contains("Direction 'south' recorded (1/4)"), out);
        assertTrue(out.contains("Direction 'west' recorded (2/4)"), out);
        assertTrue(out.contains("Direction 'north' recorded (3/4)"), out);
        assertTrue(out.contains("Direction 'east' recorded (4/4)"), out);
        // Splitting on "recorded (" gives one more piece than there are matches, so this proves
        // exactly four recordings and no repeats.
        assertEquals(4, out.split("recorded \\(").length - 1, out);
        assertTrue(out.contains("== Step 3/12"), out);
        TestHost.act("tick 3");
    }

    @Test
    void uploadHooksReportTheRegistryGridAndTheCanary() {
        ServerPlayer player = Host.player();
        TestHost.act("tp -300.5 64 -300.5", "/devtest 9");
        List<Object> blocks = new ArrayList<>();
        // Every palette id but the last one (barrier), and one block by name.
        for (int i = 0; i < AllBlocksArray.blocksArray.length - 1; i++) blocks.add(i);
        // The loop above adds palette indexes 0 to length-2 as ints, covering every palette id
        // except the last one, barrier. A string entry stands for a block outside the palette.
        // That makes 69 indexes and 1 string, 70 entries in all.
        blocks.add("testmod:odd_block");
        // Feeds the hooks in the order an upload would: first the scanned contents, then the
        // uploaded id.
        DevTestTracker.onUploadScanned(player, blocks);
        DevTestTracker.onUploaded(player, "grid1");
        String out = TestHost.act("/devtest");
        assertTrue(out.contains("[chat] Uploaded entries: 70\n[chat] ✘ 1 entries were raw strings (not in AllBlocksArray): testmod:odd_block\n"
                + "[chat] ✘ 1 registry blocks are missing from the upload (broke during placement?): minecraft:barrier\n"), out);
        // In step 9 the upload is treated as the registry grid, so chat offers the paste command
        // and the session moves to step 10.
        assertTrue(out.contains("[chat] Now paste it: /paste grid1"), out);
        assertTrue(out.contains("== Step 10/12"), out);

        // In step 10 the next upload is recorded as the canary and advances to step 11.
        DevTestTracker.onUploaded(player, "canary1");
        out = TestHost.act("/devtest");
        assertTrue(out.contains("[chat] == Canary uploaded: canary1 =="), out);
        assertTrue(out.contains("[click: copy /paste canary1]"), out);
        assertTrue(out.contains("== Step 11/12"), out);
    }
}
