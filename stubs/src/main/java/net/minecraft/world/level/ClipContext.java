// Stand-in for Minecraft 26.2: a ray from one point to another, and what it stops at.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.fluid = fluid;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** Stand-in only: whether the ray stops in a block of this state (a block with a shape, or a fluid it counts). */
    public boolean hits(BlockState state) {
        if (!state.isAir() && !state.getShape(EmptyBlockGetter.INSTANCE, null).isEmpty()) {
            return true;
        }
        FluidState fluidState = state.getFluidState();
        return fluid == Fluid.ANY && !fluidState.isEmpty() || fluid == Fluid.SOURCE_ONLY && fluidState.isSource();
    }

    /** Which block shapes stop the ray (every block counts as its whole cell here). */
    public enum Block {
        COLLIDER, OUTLINE, VISUAL
    }

    /** Which fluids stop the ray. */
    public enum Fluid {
        NONE, SOURCE_ONLY, ANY
    }
}
