// Stand-in for Minecraft 26.2: the fluid in a block: its type and amount (8 = a full source block).
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluids.EMPTY, 0);

    private final Fluid type;
    private final int amount;

    private FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    /** A source block of water or lava. */
    public static FluidState source(Fluid fluid) {
        return new FluidState(fluid, 8);
    }

    /** Flowing water or lava with an amount of 1..8. */
    public static FluidState flowing(Fluid fluid, int amount) {
        return new FluidState(fluid == Fluids.LAVA ? Fluids.FLOWING_LAVA : Fluids.FLOWING_WATER, amount);
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean isSource() {
        return type == Fluids.WATER || type == Fluids.LAVA;
    }

    public float getOwnHeight() {
        return amount / 9.0F;
    }
}
