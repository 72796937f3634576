// Stand-in for Minecraft 26.2: the item form of a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        registerBlock(block, this);
    }

    public Block getBlock() {
        return block;
    }
}
