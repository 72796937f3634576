/*
 * Maps the four horizontal directions to lowercase names and compass degrees (north 0, clockwise).
 * It parses them from names, degrees or a player's yaw. The degree and name lookups scan values()
 * in declaration order, and next() relies on that order too.
 */
package com.peldenix.buildpaste.util;

import com.peldenix.buildpaste.debug.DebugLog;

import net.minecraft.world.entity.player.Player;

public enum Direction4 {
    NORTH("north", 0),
    EAST("east", 90),
    SOUTH("south", 180),
    WEST("west", 270);

    private final String name;
    private final int degrees;

    Direction4(String name, int degrees) {
        this.name = name;
        this.degrees = degrees;
    }

    public String getName() {
        return name;
    }

    public int getDegrees() {
        return degrees;
    }

    /**
     * Steps clockwise by ordinal, wrapping WEST back to NORTH, so reordering the constants changes
     * the result.
     */
    public Direction4 next() {
        return values()[(ordinal() + 1) % values().length];
    }

    public static Direction4 fromString(String value) {
        Direction4 direction = fromStringOrNull(value);
        if (direction != null) return direction;
        DebugLog.warn(DebugLog.Category.PASTE, "Unknown direction '" + value + "', falling back to north");
        return NORTH;
    }

    /**
     * Case-sensitive match on the lowercase name; a null value matches nothing and returns null.
     */
    public static Direction4 fromStringOrNull(String value) {
        for (Direction4 direction : values()) {
            if (direction.name.equals(value)) return direction;
        }
        return null;
    }

    public static Direction4 fromDegrees(int degrees) {
        // Folds negatives into 0..359, e.g. -90 gives ((-90 % 360) + 360) % 360 = 270, WEST;
        // non-multiples of 90 fall through to NORTH.
        int normalized = ((degrees % 360) + 360) % 360;
        for (Direction4 direction : values()) {
            if (direction.degrees == normalized) return direction;
        }
        return NORTH;
    }

    public static Direction4 fromYaw(float yaw) {
        if (yaw > 360) {
            yaw = yaw % 360;
        }
        // Java's % keeps the sign, e.g. -100 stays -100 and then becomes 260, which maps to EAST.
        if (yaw < 0) {
            yaw = yaw % 360;
            yaw = 360 + yaw;
        }
        // Minecraft yaw: 0 faces south, 90 west, 180 north, 270 east
        if (yaw >= 315 || yaw < 45) {
            return SOUTH;
        } else if (yaw < 135) {
            return WEST;
        } else if (yaw < 225) {
            return NORTH;
        } else if (yaw < 315) {
            return EAST;
        }
        // Reached only by NaN, which fails every comparison above.
        return NORTH;
    }

    public static Direction4 fromPlayerLook(Player player) {
        return fromYaw(player.getViewYRot(1.0f));
    }

    public static Direction4 random() {
        // Uniform yaw in [0, 360), so each direction covers a 90-degree slice.
        float yaw = (float) (Math.random() * 360);
        return fromYaw(yaw);
    }

}
