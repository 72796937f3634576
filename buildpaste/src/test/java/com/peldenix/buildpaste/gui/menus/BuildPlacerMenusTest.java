/*
 * Opens the Build Placer menu with "use" and clicks its slots as a player would. After each click
 * it checks the chat message, the tag on the held placer and the matching flag in the player's
 * data. Slot 26 opens the settings page, whose preview toggles are saved to the config file, and
 * the test reloads that file to read them back. Both tests share the placer given in BeforeAll.
 */
package com.peldenix.buildpaste.gui.menus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldenix.buildpaste.Config;
import com.peldenix.buildpaste.TestHost;
import com.peldenix.buildpaste.items.build_placer.BuildPlacerHandler;
import com.peldenix.buildpaste.player.PlayerData;
import com.peldenix.buildpaste.player.PlayerDataManager;

import host.Host;

import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Build Placer menu's toggles and its settings page, clicked as a player does. */
class BuildPlacerMenusTest {

    @BeforeAll
    static void start() {
        TestHost.start(false);
        // A single placer serves the whole class, so each toggle stays wherever a test leaves it.
        TestHost.act("give buildpaste:build_placer", "tick");
    }

    @Test
    void eachToggleFlipsItsTagItsFlagAndSaysSo() {
        assertToggles("12", "do-random-rotate", PlayerData::isDoRandomRotation, "Randomly Rotate Build");
        assertToggles("13", "do-place-one-block-below", PlayerData::isDoPlaceOneBlockBelow, "Place Build one below");
        assertToggles("14", "do-place-air", PlayerData::isDoPlaceAir, "Place Air");
        assertToggles("15", "do-send-success-message", PlayerData::isDoSendSuccessMessage, "Quick Actions after pasting");
    }

    private static void assertToggles(String slot, String tag, Predicate<PlayerData> flag, String message) {
        // Every toggle starts off, so the first click turns it on and the second turns it off
        // again, leaving it as found.
        for (String state : new String[]{"true", "false"}) {
            String out = TestHost.act("use", "click " + slot);
            assertTrue(out.contains("[chat] " + message + ": " + (state.equals("true") ? "on" : "off")), out);
            // The held placer stores each toggle as a "true" or "false" string under its
            // "buildpaste." tag.
            assertEquals(state, BuildPlacerHandler.getTag(Host.player(), "buildpaste." + tag));
            // The flag in the player data must follow the tag after every click.
            assertEquals(Boolean.parseBoolean(state), flag.test(PlayerDataManager.getOrCreatePlayerData(Host.player())));
        }
    }

    @Test
    void settingsPageSavesItsTogglesForTheNextStartAndBackReturns() {
        // Slot 26 opens the settings page, and slot 12 there toggles Preview Fade-In.
        assertTrue(TestHost.act("use", "click 26", "click 12").contains("[chat] Preview Fade-In: off"));
        assertTrue(TestHost.act("click 14").contains("[chat] Show Ground Highlights: off"));
        // A restart reads the saved file.
        Config.previewAnimation = true;
        Config.previewHighlights = true;
        Config.load();
        assertFalse(Config.previewAnimation || Config.previewHighlights);

        // Turning both back on and reloading shows that saving works both ways, and it leaves the
        // config on for later.
        TestHost.act("click 12", "click 14");
        Config.load();
        assertTrue(Config.previewAnimation && Config.previewHighlights);
        // Slot 18 goes back to the Build Placer menu, recognised by its bind item.
        assertTrue(TestHost.act("click 18", "menu").contains("\"Bind Current Build\""));
        Host.player().closeContainer();
    }
}
