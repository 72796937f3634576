// Stand-in for Minecraft 26.2: an entity with hands.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    /**
     * This is empty here; Minecraft starts the arm-swing animation.
     */
    public void swing(InteractionHand hand) {
    }
}
