package com.peldenix.buildpaste.util;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Raycast {

    /**
     * The block hit along the player's view within the distance; a MISS result when there is none.
     */
    public static BlockHitResult getHitBlock(Level level, Player player, ClipContext.Fluid fluid, double distance) {
        Vec3 from = player.getEyePosition();
        Vec3 to = from.add(player.getViewVector(1.0f).scale(distance));
        return level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, fluid, player));
    }
}
