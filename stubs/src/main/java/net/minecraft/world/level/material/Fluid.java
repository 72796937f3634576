// Stand-in for Minecraft 26.2: a fluid type (water, lava, their flowing forms, or none).
package net.minecraft.world.level.material;

public final class Fluid {
}
