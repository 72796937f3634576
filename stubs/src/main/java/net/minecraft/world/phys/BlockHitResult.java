// Stand-in for Minecraft 26.2: a ray cast result on a block face (or a miss).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;
    private final boolean miss;

    public BlockHitResult(BlockPos blockPos) {
        this(false, blockPos);
    }

    private BlockHitResult(boolean miss, BlockPos blockPos) {
        this.miss = miss;
        this.blockPos = blockPos;
    }

    public static BlockHitResult miss(BlockPos blockPos) {
        return new BlockHitResult(true, blockPos);
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Type getType() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
