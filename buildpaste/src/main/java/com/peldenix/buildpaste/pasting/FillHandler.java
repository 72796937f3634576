package com.peldenix.buildpaste.pasting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

/**
 * {@code /fill} analogue - places one block state in every position of a cuboid and supports
 * the filter mode of {@code /fill <from to> <block> replace <filter>} directly on the block
 * grid.
 */
public class FillHandler {

    /**
     * A property shared by the source block and the target state. If both are the same property
     * the value is always copied, otherwise only when the target property accepts the value.
     */
    private record SharedProperty(Property<?> sourceProperty, Property<?> targetProperty,
                                  boolean alwaysCompatible) {
    }

    /**
     * Fills {@code from..to} (inclusive; order does not matter) with {@code newBlock},
     * optionally only replacing blocks of the {@code replaceFilter} block.
     *
     * @return the number of changed blocks
     */
    public static int fill(ServerLevel level, BlockPos from, BlockPos to,
                           BlockInput newBlock, @Nullable Block replaceFilter) {
        // Properties written out in the command input are excluded from copying, so the user's
        // values beat the values of the replaced block.
        return fill(level, from, to, newBlock.getState(), newBlock.getDefinedProperties(), replaceFilter);
    }

    /**
     * Fills {@code from..to} (inclusive; order does not matter) with {@code newState},
     * optionally only replacing blocks of the {@code replaceFilter} block.
     *
     * @return the number of changed blocks
     */
    public static int fill(ServerLevel level, BlockPos from, BlockPos to,
                           BlockState newState, @Nullable Block replaceFilter) {
        // There are no explicit properties here, so every shared property may be copied.
        return fill(level, from, to, newState, Set.of(), replaceFilter);
    }

    private static int fill(ServerLevel level, BlockPos from, BlockPos to, BlockState newState,
                            Set<Property<?>> definedProperties, @Nullable Block replaceFilter) {
        // Properties are only copied in filter mode, where every changed position holds the filter
        // block. Without a filter, newState is placed as given.
        List<SharedProperty> sharedProperties = replaceFilter != null
                ? findSharedProperties(replaceFilter, newState, definedProperties)
                : List.of();
        int changedBlocks = 0;

        // min and max normalise the corners and both ends are included, e.g. x from 5 to 3 covers
        // 3, 4 and 5.
        for (BlockPos pos : BlockPos.betweenClosed(
                Math.min(from.getX(), to.getX()), Math.min(from.getY(), to.getY()), Math.min(from.getZ(), to.getZ()),
                Math.max(from.getX(), to.getX()), Math.max(from.getY(), to.getY()), Math.max(from.getZ(), to.getZ()))) {
            BlockState currentState = level.getBlockState(pos);
            if (replaceFilter != null && currentState.getBlock() != replaceFilter) {
                continue;
            }

            // shared properties keep the orientation (e.g. the facing of stairs)
            BlockState stateToPlace = newState;
            for (SharedProperty sharedProperty : sharedProperties) {
                stateToPlace = copyValue(currentState, stateToPlace, sharedProperty);
            }
            // Block states are shared instances, so == detects positions that would not change.
            // These are skipped and not counted.
            if (currentState == stateToPlace) {
                continue;
            }

            // notify clients only: no shape updates, drops, block entity side effects or onPlace
            level.setBlock(pos.immutable(), stateToPlace, 818);
            changedBlocks++;
        }

        return changedBlocks;
    }

    /**
     * Replaces every block that has a source block in {@code replacements} (source block -> new block state)
     * with its new block, everything else stays unchanged. A multi-replace - compared to calling
     * {@link #fill} repeatedly - checks every position only once.
     *
     * @return the number of changed blocks
     */
    public static int replaceAll(ServerLevel level, BlockPos from, BlockPos to,
                                 Map<Block, BlockState> replacements) {
        if (replacements.isEmpty()) {
            return 0;
        }

        // shared properties between source and replace block - independent of the position
        Map<Block, List<SharedProperty>> sharedPropertiesBySource = new HashMap<>();
        for (Map.Entry<Block, BlockState> replacement : replacements.entrySet()) {
            sharedPropertiesBySource.put(replacement.getKey(),
                    findSharedProperties(replacement.getKey(), replacement.getValue(), Set.of()));
        }

        int changedBlocks = 0;
        for (BlockPos pos : BlockPos.betweenClosed(
                Math.min(from.getX(), to.getX()), Math.min(from.getY(), to.getY()), Math.min(from.getZ(), to.getZ()),
                Math.max(from.getX(), to.getX()), Math.max(from.getY(), to.getY()), Math.max(from.getZ(), to.getZ()))) {
            BlockState currentState = level.getBlockState(pos);
            BlockState stateToPlace = replacements.get(currentState.getBlock());
            if (stateToPlace == null) {
                continue;
            }

            // shared properties keep the orientation (e.g. the facing of stairs)
            for (SharedProperty sharedProperty : sharedPropertiesBySource.get(currentState.getBlock())) {
                stateToPlace = copyValue(currentState, stateToPlace, sharedProperty);
            }
            if (currentState == stateToPlace) {
                continue;
            }

            // notify clients only: no shape updates, drops, block entity side effects or onPlace
            level.setBlock(pos.immutable(), stateToPlace, 818);
            changedBlocks++;
        }

        return changedBlocks;
    }

    private static List<SharedProperty> findSharedProperties(Block sourceBlock,
                                                             BlockState targetState,
                                                             Set<Property<?>> excludedProperties) {
        List<SharedProperty> sharedProperties = new ArrayList<>();
        for (Property<?> sourceProperty : sourceBlock.defaultBlockState().getProperties()) {
            Property<?> targetProperty = targetState.getBlock().getStateDefinition()
                    .getProperty(sourceProperty.getName());
            if (targetProperty != null && !excludedProperties.contains(targetProperty)) {
                sharedProperties.add(new SharedProperty(sourceProperty, targetProperty,
                        sourceProperty.equals(targetProperty)));
            }
        }
        return sharedProperties;
    }

    private static <T extends Comparable<T>> BlockState copyValue(BlockState from, BlockState to,
                                                                  SharedProperty sharedProperty) {
        T value = from.getValue((Property<T>) sharedProperty.sourceProperty());
        // If the target property does not list the source value, the target state keeps its own
        // value and nothing throws.
        if (!sharedProperty.alwaysCompatible()
                && !sharedProperty.targetProperty().getPossibleValues().contains(value)) {
            return to;
        }
        return to.setValue((Property<T>) sharedProperty.targetProperty(), value);
    }
}
