// Stand-in for Minecraft 26.2: tint sources per block (plains grass and foliage colours, no biomes).
package net.minecraft.client.color.block;

import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class BlockColors {
    private final Map<Block, BlockTintSource> sources = Map.of(
            Blocks.GRASS_BLOCK, state -> 0xFF79C05A,
            Blocks.OAK_LEAVES, state -> 0xFF48B518);

    /** The source for a tint index of the state's quads, or null when the block has none. */
    @Nullable
    public BlockTintSource getTintSource(BlockState state, int tintIndex) {
        return tintIndex == 0 ? sources.get(state.getBlock()) : null;
    }
}
