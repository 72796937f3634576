/*
 * Boots the host once with developer mode off, drives it through text actions and checks the
 * tagged output ([chat], [overlay], [tooltip]) those actions print. The tests cover the registry
 * entries for both items, registration of the server commands and client events, the /devblocks
 * palette check, the Position Selector's clicks and the tooltip listeners. All tests share one
 * world, player and registry. Held items, placer tags and any block registered here therefore
 * carry over from one test to the next.
 */
package com.peldenix.buildpaste;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldenix.buildpaste.gui.PasteMenuHandler;
import com.peldenix.buildpaste.items.ModItems;
import com.peldenix.buildpaste.items.build_placer.BuildPlacerHandler;
import com.peldenix.buildpaste.player.PlayerDataManager;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.ChatFormatting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The start through fabric.mod.json, /devblocks, the Position Selector and the tooltips. */
class StartTest {

    @BeforeAll
    static void start() {
        // Passing false turns developer mode off. TestHost.start returns early once its data
        // folder is set, so the server, the copied data and the host start only once per JVM.
        TestHost.start(false);
    }

    @Test
    void bothEntrypointsRegisterItemsCommandsAndClientEvents() {
        // The lookup by namespace and path must return the very instance held in ModItems, which
        // shows registration used exactly these ids.
        assertEquals(ModItems.BUILD_PLACER, BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("buildpaste", "build_placer")));
        assertEquals(ModItems.POSITION_SELECTOR, BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("buildpaste", "position_selector")));
        // The server side registered the commands; the client tick shows the placer's status.
        assertTrue(TestHost.act("/undopaste").contains("[chat] There is nothing to undo"));
        // The give puts a fresh placer in the hand, and the tick lets the client tick event print
        // its status overlay.
        assertTrue(TestHost.act("give buildpaste:build_placer", "tick").contains("[overlay] Left click to load your selected build"));
        // An unknown command still ends in the normal parse error. This shows that the chat check
        // above depends on the registered command and not on any input being echoed back.
        assertTrue(TestHost.act("/nosuchcommand").contains("Unknown or incomplete command"));
        // Empties the hand so that later tests do not start holding this placer.
        TestHost.act("give air");
    }

    @Test
    void devBlocksReportsUpToDateThenABlockThePaletteLacks() {
        // The palette and the registry agree at startup, with 70 ids on each side.
        assertTrue(TestHost.act("/devblocks").contains("AllBlocksArray is up to date, all 70 block ids are present"));

        // Registering a block after startup gives the registry one id the palette lacks. The block
        // stays registered for the rest of this JVM.
        Registry.register(BuiltInRegistries.BLOCK, Identifier.fromNamespaceAndPath("testmod", "extra_block"), new Block(0));
        String out = TestHost.act("/devblocks");
        assertTrue(out.contains("1 block ids are missing from AllBlocksArray"), out);
        assertTrue(out.contains("[chat] testmod:extra_block"), out);
    }

    @Test
    void positionSelectorSetsPos1OnLeftClickAndPos2OnRightClick() {
        // Pitch 90 looks straight down, so from (3.5, 64, -1.5) the attack hits the block under
        // the feet at (3, 63, -2). The first use sets position 2 at that same spot, and the use
        // after the second teleport overwrites it with (5, 63, 2).
        String out = TestHost.act("give buildpaste:position_selector", "tp 3.5 64 -1.5", "look 0 90", "attack", "use",
                "tp 5.5 64 2.5", "use");
        assertTrue(out.contains("[chat] Position 1 set to 3 63 -2"), out);
        assertTrue(out.contains("[chat] Position 2 set to 5 63 2"), out);
        // The store keeps both corners as whole block coordinates held in a Vector3d.
        var store = PlayerDataManager.getOrCreatePlayerData(Host.player()).getUploadingDataStore();
        assertEquals(new Vector3d(3, 63, -2), store.getPos1());
        assertEquals(new Vector3d(5, 63, 2), store.getPos2());
        // Left click never breaks the block.
        assertTrue(TestHost.act("block 3 63 -2").contains("grass_block"));
    }

    @Test
    void tooltipsShowPlacerTagsButNotTheBoundId() {
        // The tooltip action prints the tooltip lines of the held stack.
        assertTrue(TestHost.act("give buildpaste:build_placer", "tooltip").contains("[tooltip] Left click: load and paste"));

        // Place Air through the Build Placer menu, then bind the account's selected build.
        TestHost.act("tick", "use", "click 14", "tick", "/bindbuild", "tick", "tick");
        // Slot 14 turns on Place Air, and /bindbuild stores the account's selected build id in a
        // tag on the held placer. The trailing ticks run before the tag is read.
        assertEquals("qRi3mpfl4inn4juICRJO", BuildPlacerHandler.getTag(Host.player(), "buildpaste.bound-build-id"));
        String tooltip = TestHost.act("tooltip");
        assertTrue(tooltip.contains("[tooltip] Place Air: true"), tooltip);
        // The tag is on the stack, but the tooltip must show neither its value nor the word
        // "bound".
        assertFalse(tooltip.contains("qRi3mpfl4inn4juICRJO") || tooltip.contains("bound"), tooltip);
    }

    @Test
    void menuItemTooltipShowsItsStateAndActionHint() {
        // With the boolean argument, the item's tooltip is a state line, a blank line and the
        // hint. The overload without it, used below, gives the hint alone.
        assertEquals(List.of("Enabled", "", "Fades the preview in while it loads"), tooltipOf(PasteMenuHandler.GetMenuItem(
                Items.CLOCK, "Preview Fade-In", "build_placer_settings-animation", ChatFormatting.GOLD, true)));
        assertEquals(List.of("Disabled", "", "Fades the preview in while it loads"), tooltipOf(PasteMenuHandler.GetMenuItem(
                Items.CLOCK, "Preview Fade-In", "build_placer_settings-animation", ChatFormatting.GOLD, false)));
        assertEquals(List.of("Back to the Build Placer menu"), tooltipOf(PasteMenuHandler.GetMenuItem(
                Items.ARROW, "Back", "build_placer_settings-back", ChatFormatting.RED)));
    }

    /**
     * Runs every registered tooltip listener on the stack directly, without a host action, and
     * reduces each component to its plain string, so colours and formatting are dropped.
     */
    private static List<String> tooltipOf(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, Item.TooltipContext.EMPTY, TooltipFlag.NORMAL, lines);
        return lines.stream().map(Component::getString).toList();
    }
}
