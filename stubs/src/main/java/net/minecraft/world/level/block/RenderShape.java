// Stand-in for Minecraft 26.2: how a block state is drawn (a baked model, or not by the block model).
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, MODEL
}
