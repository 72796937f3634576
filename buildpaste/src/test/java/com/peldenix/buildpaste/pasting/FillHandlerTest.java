package com.peldenix.buildpaste.pasting;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldenix.buildpaste.TestHost;

import org.junit.jupiter.api.Test;

/** {@code /_fillbuild}'s filter mode on FillHandler: shared properties, given values, unchanged positions. */
class FillHandlerTest {

    @Test
    void replaceKeepsSharedPropertiesUnlessGivenAndSkipsUnchangedPositions() {
        TestHost.start(false);
        TestHost.act("/_fillbuild 100 70 0 100 70 0 oak_stairs[facing=east]");
        // Only the stair matches the filter; it keeps its facing.
        assertTrue(TestHost.act("/_fillbuild 100 70 0 101 70 0 spruce_stairs replace oak_stairs").contains("Filled 1 blocks"));
        assertTrue(TestHost.act("block 100 70 0").contains("spruce_stairs[facing=east"));
        // The same state again changes nothing and counts nothing.
        assertTrue(TestHost.act("/_fillbuild 100 70 0 101 70 0 spruce_stairs replace spruce_stairs").contains("Filled 0 blocks"));
        // A value written in the command beats the replaced block's.
        TestHost.act("/_fillbuild 100 70 0 100 70 0 spruce_stairs[facing=west] replace spruce_stairs");
        assertTrue(TestHost.act("block 100 70 0").contains("spruce_stairs[facing=west"));
    }
}
