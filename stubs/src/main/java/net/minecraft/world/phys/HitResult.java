// Stand-in for Minecraft 26.2: what a ray cast hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type {
        MISS, BLOCK
    }
}
