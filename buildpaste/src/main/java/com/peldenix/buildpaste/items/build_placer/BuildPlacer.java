/*
 * Defines the build placer item; canDestroyBlock always returns false, so a player holding it
 * cannot break blocks.
 */
package com.peldenix.buildpaste.items.build_placer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BuildPlacer extends Item {
    public BuildPlacer(Properties properties) {
        super(properties);
    }

    public boolean canDestroyBlock(ItemStack stack, BlockState state, Level level, BlockPos pos, LivingEntity miner) {
        return false;
    }
}
