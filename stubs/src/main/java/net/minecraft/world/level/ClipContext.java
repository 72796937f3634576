// Stand-in for Minecraft 26.2: a ray from one point to another, and what it stops at.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** Stand-in only: whether the ray stops in a block of this state (a block with a shape). */
    public boolean hits(BlockState state) {
        return !state.isAir() && !state.getShape(EmptyBlockGetter.INSTANCE, null).isEmpty();
    }

    /** Which block shapes stop the ray (every block counts as its whole cell here). */
    public enum Block {
        OUTLINE
    }

    /** Which fluids stop the ray. */
    public enum Fluid {
        NONE
    }
}
