package com.peldenix.buildpaste.items.build_placer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldenix.buildpaste.TestHost;
import com.peldenix.buildpaste.firebase.Firebase;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.rendering.RenderHandler;
import com.peldenix.buildpaste.util.Direction4;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Build Placer's left click loading a build from the API stand-in, and its error paths. */
class BuildPlacerLoadTest {

    static final String HOUSE = "qRi3mpfl4inn4juICRJO";
    static final String TREE = "F25UlMiD0LPRmBSTqUrg";

    @BeforeAll
    static void start() {
        TestHost.start(false);
    }

    @Test
    void selectedBuildLoadsOnceAndTurnsThePreviewOnFacingTheLook() throws Exception {
        Firebase.devForgetCachedBuild(HOUSE);
        String out = TestHost.load();
        assertTrue(out.contains("[overlay] Loading build...\n"), out);
        assertTrue(out.indexOf("[overlay] Build loaded") > out.indexOf("[overlay] Loading build..."), out);
        assertEquals(BuildPlacerStatus.BUILD_LOADED, BuildPlacerClientHandler.status);
        assertEquals(HOUSE, PlayerDataManager.getOrCreatePlayerData(Host.player()).getSelectedBuildId());
        assertEquals(new Vector3d(5, 4, 4), Firebase.getLocallyStoredBuildData(HOUSE).getSize());
        assertTrue(RenderHandler.shouldRenderStructure);
        assertEquals(Direction4.WEST, RenderHandler.renderDirection);

        // A second load is served from the cache: the build is gone from the API meanwhile.
        Path build = TestHost.data.resolve("builds/" + HOUSE + ".json");
        Path aside = Files.move(build, build.resolveSibling("aside"));
        try {
            TestHost.load();
            assertEquals(BuildPlacerStatus.BUILD_LOADED, BuildPlacerClientHandler.status);
        } finally {
            Files.move(aside, build);
        }
    }

    @Test
    void boundBuildLoadsInsteadOfTheAccountsSelection() {
        Firebase.devForgetCachedBuild(HOUSE);
        Firebase.devForgetCachedBuild(TREE);
        TestHost.act("give air", "tick", "give buildpaste:build_placer");
        BuildPlacerHandler.setTag(Host.player(), "buildpaste.bound-build-id", TREE);
        TestHost.act("tick", "look 90 60", "attack", "tick 2");
        assertEquals(BuildPlacerStatus.BUILD_LOADED, BuildPlacerClientHandler.status);
        assertEquals(TREE, PlayerDataManager.getOrCreatePlayerData(Host.player()).getSelectedBuildId());
        assertNotNull(Firebase.getLocallyStoredBuildData(TREE));
        assertNull(Firebase.getLocallyStoredBuildData(HOUSE));
        TestHost.act("give air", "tick");
    }

    @Test
    void onlyAMissingAccountLeavesThePlacerNotConnected() throws Exception {
        Path account = TestHost.data.resolve("accounts/" + Host.PLAYER_UUID + ".json");
        Path aside = Files.move(account, account.resolveSibling("aside"));
        try {
            String out = TestHost.load();
            assertTrue(out.contains("[chat] Your Minecraft account isn't linked yet"), out);
            assertTrue(out.contains("[overlay] Not connected: link your account"), out);
            assertEquals(BuildPlacerStatus.NOT_CONNECTED, BuildPlacerClientHandler.status);
        } finally {
            Files.move(aside, account);
        }

        // Any other code of the account call gets the general message and leaves the placer usable.
        String endpoint = Firebase.apiEndpoint;
        Firebase.apiEndpoint = endpoint + "nothing?call=";
        try {
            String out = TestHost.load();
            assertTrue(out.contains("[chat] Something went wrong (unknown-call): try again later"), out);
            assertEquals(BuildPlacerStatus.SELECTED, BuildPlacerClientHandler.status);
        } finally {
            Firebase.apiEndpoint = endpoint;
        }
    }

    @Test
    void unknownBuildGivesAFriendlyErrorAndASecondClickTriesAgain() throws Exception {
        TestHost.selectOnAccount("laterBuild1");
        Path later = TestHost.data.resolve("builds/laterBuild1.json");
        try {
            String out = TestHost.load();
            assertTrue(out.contains("[chat] That build couldn't be found: select another build and try again"), out);
            assertEquals(BuildPlacerStatus.SELECTED, BuildPlacerClientHandler.status);
            assertTrue(TestHost.act("tick").contains("[overlay] Left click to load your selected build"));

            // The failure isn't kept: once the build exists, the next click loads it.
            Files.copy(TestHost.data.resolve("builds/" + HOUSE + ".json"), later);
            TestHost.act("attack", "tick 2");
            assertEquals(BuildPlacerStatus.BUILD_LOADED, BuildPlacerClientHandler.status);
        } finally {
            Files.deleteIfExists(later);
            TestHost.selectOnAccount(HOUSE);
            TestHost.act("give air", "tick");
        }
    }
}
