// Stand-in for Minecraft 26.2: the fluid types.
package net.minecraft.world.level.material;

/**
 * Unregistered plain instances, unlike Minecraft's registered fluids.
 */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid();
    public static final Fluid WATER = new Fluid();
    public static final Fluid FLOWING_WATER = new Fluid();
    public static final Fluid LAVA = new Fluid();
    public static final Fluid FLOWING_LAVA = new Fluid();

    private Fluids() {
    }
}
