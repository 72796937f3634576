/*
 * Runs /devblocks with developer mode on and checks that it reports a palette entry no registered
 * block has and an entry listed twice. It overwrites two entries of the shared static palette
 * array in place. The finally block puts both back, so other code in this JVM sees the palette
 * unchanged.
 */
package com.peldenix.buildpaste.commands;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldenix.buildpaste.TestHost;
import com.peldenix.buildpaste.pasting.AllBlocksArray;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /devblocks in developer mode. */
class DevBlocksCommandTest {

    @BeforeAll
    static void start() {
        TestHost.start(true);
    }

    @Test
    void reportsAnEntryTheRegistryLacksAndADuplicate() {
        String stone = AllBlocksArray.blocksArray[1];
        String granite = AllBlocksArray.blocksArray[2];
        // Index 1 becomes an id no block has. Index 2 becomes a second copy of cobblestone, which
        // is already in the array, so it is reported as appearing 2x.
        AllBlocksArray.blocksArray[1] = "no_such_block";
        AllBlocksArray.blocksArray[2] = "cobblestone";
        try {
            String out = TestHost.act("/devblocks");
            assertTrue(out.contains("[chat] 1 block ids in AllBlocksArray no longer exist in the game (removed or renamed):\n[chat] no_such_block\n"), out);
            assertTrue(out.contains("[chat] 1 block ids appear more than once in AllBlocksArray:\n[chat] cobblestone (2x)\n"), out);
        } finally {
            // The restore runs even when an assertion fails, because the array is static and
            // shared by the whole JVM.
            AllBlocksArray.blocksArray[1] = stone;
            AllBlocksArray.blocksArray[2] = granite;
        }
    }
}
