// Stand-in for Minecraft 26.2: a block getter that is air everywhere.
package net.minecraft.world.level;

public enum EmptyBlockGetter implements BlockGetter {
    INSTANCE
}
