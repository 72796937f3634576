/*
 * With developer mode on, checks that each API call is logged to chat with its outcome, and that a
 * refused connection shows both the raw error and the player's message. It also checks that
 * devtest steps 6 and 11 hook into the build API. The tests change the API endpoint and the copied
 * account files, and each one restores them in finally, because later tests in this JVM share
 * them.
 */
package com.peldenix.buildpaste.firebase;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldenix.buildpaste.TestHost;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** In developer mode: API calls and errors in chat, the devtest hooks on the build API. */
class BuildApiDevModeTest {

    @BeforeAll
    static void start() {
        TestHost.start(true);
    }

    @Test
    void httpLinesAndErrorsReachChat() {
        // Loading triggers the selected-build lookup, whose status 200 is echoed to chat.
        assertTrue(TestHost.load().contains("[chat] [HTTP] getSelectedBuildId -> 200 ("));

        // No server answers: the failure and the error both reach chat, and the player gets the friendly message.
        String endpoint = Firebase.apiEndpoint;
        // Nothing listens on loopback port 1, so the connection is refused with a
        // ConnectException.
        Firebase.apiEndpoint = "http://127.0.0.1:1/";
        try {
            String out = TestHost.load();
            assertTrue(out.contains("[chat] [HTTP] getSelectedBuildId failed after"), out);
            assertTrue(out.contains("[chat] [CHAT_ERROR] Error http/unreachable (java.net.ConnectException"), out);
            assertTrue(out.contains("[chat] The build server couldn't be reached"), out);
        } finally {
            Firebase.apiEndpoint = endpoint;
        }
    }

    @Test
    void stepElevenRecordsOnlyAGetBuildDataError() throws Exception {
        Path account = TestHost.data.resolve("accounts/" + Host.PLAYER_UUID + ".json");
        TestHost.act("/devtest 11");
        try {
            // With the account file moved aside, the load fails before getBuildData is reached.
            // Step 11 must not record that failure, because it counts only a getBuildData error.
            Path aside = Files.move(account, account.resolveSibling("aside"));
            assertFalse(TestHost.load().contains("Devtest: Error handling"));
            Files.move(aside, account);
            // An id missing from the data makes getBuildData answer 404, which step 11 records.
            TestHost.selectOnAccount("noSuchBuild1");
            String out = TestHost.load();
            assertTrue(out.contains("[chat] [HTTP] getBuildData -> 404"), out);
            assertTrue(out.contains("[chat] ✔ Devtest: Error handling for an invalid build id recorded"), out);
        } finally {
            // Restores the usual selection and resets the session and hand for the following
            // tests.
            TestHost.selectOnAccount("qRi3mpfl4inn4juICRJO");
            TestHost.act("/devtest reset", "give air", "tick");
        }
    }

    @Test
    void versionOverrideOfStepSixReachesTheApi() throws Exception {
        // Selects the cherry tree build for this account.
        TestHost.selectOnAccount("F25UlMiD0LPRmBSTqUrg");
        try {
            TestHost.act("/devtest 6");
            TestHost.load();
            // With the "1.16" override set by step 6, the stored block ids contain pink_wool and
            // no cherry_leaves.
            var ids = Firebase.getLocallyStoredBuildData("F25UlMiD0LPRmBSTqUrg").getBlockIds();
            assertTrue(ids.contains("pink_wool") && !ids.contains("cherry_leaves"), ids.toString());
        } finally {
            TestHost.selectOnAccount("qRi3mpfl4inn4juICRJO");
            TestHost.act("/devtest reset", "give air", "tick");
        }
    }
}
