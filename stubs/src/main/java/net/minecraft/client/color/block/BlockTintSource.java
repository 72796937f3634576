// Stand-in for Minecraft 26.2: gives the tint colour of a block state's tinted quads.
package net.minecraft.client.color.block;

import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BlockTintSource {
    int color(BlockState state);
}
