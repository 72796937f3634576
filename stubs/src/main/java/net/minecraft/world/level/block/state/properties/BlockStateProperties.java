// Stand-in for Minecraft 26.2: the shared block state properties of the blocks the stand-in registry holds.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    /**
     * In the game these enums are top-level types in this package, not nested here.
     */
    public enum Half { TOP, BOTTOM }

    public enum DoubleBlockHalf { UPPER, LOWER }

    public enum SlabType { TOP, BOTTOM, DOUBLE }

    public enum StairsShape { STRAIGHT, INNER_LEFT, INNER_RIGHT, OUTER_LEFT, OUTER_RIGHT }

    public enum DoorHingeSide { LEFT, RIGHT }

    public enum BedPart { HEAD, FOOT }

    public enum ChestType { SINGLE, LEFT, RIGHT }

    public enum ComparatorMode { COMPARE, SUBTRACT }

    public enum WallSide { NONE, LOW, TALL }

    /**
     * The game lists all six directions in enum order, DOWN, UP, NORTH, SOUTH, WEST, EAST, so
     * possible values come in another order.
     */
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.NORTH, Direction.EAST,
            Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    /**
     * The game's horizontal order is NORTH, EAST, SOUTH, WEST.
     */
    public static final EnumProperty<Direction> HORIZONTAL_FACING = EnumProperty.create("facing", Direction.NORTH,
            Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.values());
    public static final EnumProperty<Half> HALF = EnumProperty.create("half", Half.values());
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.create("half",
            DoubleBlockHalf.values());
    public static final EnumProperty<SlabType> SLAB_TYPE = EnumProperty.create("type", SlabType.values());
    public static final EnumProperty<ChestType> CHEST_TYPE = EnumProperty.create("type", ChestType.values());
    public static final EnumProperty<StairsShape> STAIRS_SHAPE = EnumProperty.create("shape", StairsShape.values());
    public static final EnumProperty<DoorHingeSide> DOOR_HINGE = EnumProperty.create("hinge", DoorHingeSide.values());
    public static final EnumProperty<BedPart> BED_PART = EnumProperty.create("part", BedPart.values());
    public static final EnumProperty<ComparatorMode> MODE_COMPARATOR = EnumProperty.create("mode",
            ComparatorMode.values());
    public static final EnumProperty<WallSide> NORTH_WALL = EnumProperty.create("north", WallSide.values());
    public static final EnumProperty<WallSide> EAST_WALL = EnumProperty.create("east", WallSide.values());
    public static final EnumProperty<WallSide> SOUTH_WALL = EnumProperty.create("south", WallSide.values());
    public static final EnumProperty<WallSide> WEST_WALL = EnumProperty.create("west", WallSide.values());
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    public static final BooleanProperty OCCUPIED = BooleanProperty.create("occupied");
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");
    public static final BooleanProperty SNOWY = BooleanProperty.create("snowy");
    public static final BooleanProperty HANGING = BooleanProperty.create("hanging");
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty WEST = BooleanProperty.create("west");
    public static final IntegerProperty ROTATION_16 = IntegerProperty.create("rotation", 0, 15);
    public static final IntegerProperty DISTANCE = IntegerProperty.create("distance", 1, 7);
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

    private BlockStateProperties() {
    }
}
