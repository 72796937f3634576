// Stand-in for Minecraft 26.2: something blocks can be read from.
package net.minecraft.world.level;

public interface BlockGetter {
}
