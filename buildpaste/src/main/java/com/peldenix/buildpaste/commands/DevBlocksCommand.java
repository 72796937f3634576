/*
 * Developer command that compares AllBlocksArray against the live block registry. run builds a set
 * from the array, walks the registry to find ids the array lacks, then walks the array to find ids
 * the registry no longer has and to count repeats. Results go both to the log, formatted for
 * pasting back into the array, and to the command source as chat lines. A single green message is
 * sent instead when all three lists are empty.
 */
package com.peldenix.buildpaste.commands;

import com.peldenix.buildpaste.Buildpaste;
import com.peldenix.buildpaste.pasting.AllBlocksArray;
import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public class DevBlocksCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("devblocks")
            .executes(context -> run(context.getSource()))
        );
    }

    public static int run(CommandSourceStack source) {
        // The set collapses repeats, so duplicates are counted from the array itself further down.
        Set<String> trackedIds = new HashSet<>(Arrays.asList(AllBlocksArray.blocksArray));
        Set<String> registryIds = new HashSet<>();

        //scan registry to see anything new that we dont have
        List<String> missing = new ArrayList<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier key = BuiltInRegistries.BLOCK.getKey(block);
            // Vanilla blocks are compared by bare path and all others by full id, e.g.
            // minecraft:stone becomes "stone" while othermod:slab stays "othermod:slab"; the array
            // must use the same form to match.
            String id = key.getNamespace().equals("minecraft") ? key.getPath() : key.toString();
            registryIds.add(id);
            if (!trackedIds.contains(id)) {
                missing.add(id);
            }
        }

        //scan blocks array to see anything that doesn't exist anymore
        List<String> removed = new ArrayList<>();
        // Insertion order follows the array, so duplicates are reported in order of first
        // appearance; merge adds 1 per occurrence.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String id : AllBlocksArray.blocksArray) {
            counts.merge(id, 1, Integer::sum);
            // A repeated id that is gone from the registry is added to removed once per
            // occurrence.
            if (!registryIds.contains(id)) {
                removed.add(id);
            }
        }

        List<String> duplicates = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > 1) {
                // For example, an id listed twice is reported as "stone (2x)".
                duplicates.add(entry.getKey() + " (" + entry.getValue() + "x)");
            }
        }

        if (missing.isEmpty() && removed.isEmpty() && duplicates.isEmpty()) {
            String msg = "AllBlocksArray is up to date, all " + AllBlocksArray.blocksArray.length + " block ids are present";
            Buildpaste.LOGGER.info(msg);
            source.sendSuccess(() -> Component.literal(msg).withStyle(ChatFormatting.GREEN), false);
            // Returns 1 on every path, whether or not problems were found.
            return 1;
        }

        if (!missing.isEmpty()) {
            Buildpaste.LOGGER.info("{} block ids are missing from AllBlocksArray:", missing.size());
            for (String id : missing) {
                // Each missing id is logged as an indented, quoted, comma-terminated entry ready
                // to paste into the array source; the removed and duplicate lists are logged
                // unquoted.
                Buildpaste.LOGGER.info("            \"{}\",", id);
            }
            source.sendSuccess(() -> Component.literal(
                missing.size() + " block ids are missing from AllBlocksArray (see console for a copy-paste friendly list):"
            ).withStyle(ChatFormatting.GOLD), false);
            // Chat gets the same ids as one comma-separated line.
            source.sendSuccess(() -> Component.literal(String.join(", ", missing)), false);
        }

        if (!removed.isEmpty()) {
            Buildpaste.LOGGER.info("{} block ids in AllBlocksArray no longer exist in the game (removed or renamed):", removed.size());
            for (String id : removed) {
                Buildpaste.LOGGER.info("            {}", id);
            }
            source.sendSuccess(() -> Component.literal(
                removed.size() + " block ids in AllBlocksArray no longer exist in the game (removed or renamed):"
            ).withStyle(ChatFormatting.RED), false);
            source.sendSuccess(() -> Component.literal(String.join(", ", removed)), false);
        }

        if (!duplicates.isEmpty()) {
            Buildpaste.LOGGER.info("{} block ids appear more than once in AllBlocksArray:", duplicates.size());
            for (String id : duplicates) {
                Buildpaste.LOGGER.info("            {}", id);
            }
            source.sendSuccess(() -> Component.literal(
                duplicates.size() + " block ids appear more than once in AllBlocksArray:"
            ).withStyle(ChatFormatting.YELLOW), false);
            source.sendSuccess(() -> Component.literal(String.join(", ", duplicates)), false);
        }

        return 1;
    }
}
