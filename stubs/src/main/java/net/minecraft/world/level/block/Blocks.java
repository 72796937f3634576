// Stand-in for Minecraft 26.2: the vanilla blocks the stand-in registry holds (the ones the mod's
// code, data and sample builds name), with their real properties, in registration order.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.Block.BLOCK_ENTITY;
import static net.minecraft.world.level.block.Block.HIDES_SAME;
import static net.minecraft.world.level.block.Block.NO_MODEL;
import static net.minecraft.world.level.block.Block.OPAQUE;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluids;

/**
 * Registers each block in field order; any block built without its own shape, air aside, gets a
 * full-cube outline, unlike Minecraft, where fences, panes, doors, torches, lanterns, comparators,
 * stairs, slabs and walls have smaller shapes.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Block.AIR));
    public static final Block STONE = cube("stone");
    public static final Block GRANITE = cube("granite");
    public static final Block COBBLESTONE = cube("cobblestone");
    public static final Block MOSSY_COBBLESTONE = cube("mossy_cobblestone");
    public static final Block DIRT = cube("dirt");
    public static final Block GRASS_BLOCK = register("grass_block", new Block(OPAQUE, SNOWY));
    public static final Block BEDROCK = cube("bedrock");
    public static final Block SAND = cube("sand");
    public static final Block GRAVEL = cube("gravel");
    public static final Block NETHERRACK = cube("netherrack");
    public static final Block WATER = register("water", new Block(0, null, Fluids.WATER, LEVEL));
    public static final Block LAVA = register("lava", new Block(0, null, Fluids.LAVA, LEVEL));
    public static final Block OAK_LOG = log("oak_log");
    public static final Block OAK_PLANKS = cube("oak_planks");
    public static final Block OAK_STAIRS = stairs("oak_stairs");
    public static final Block OAK_SLAB = slab("oak_slab");
    public static final Block OAK_FENCE = register("oak_fence", new Block(0, NORTH, EAST, SOUTH, WEST, WATERLOGGED));
    public static final Block OAK_DOOR = register("oak_door", new Block(0, HORIZONTAL_FACING, DOUBLE_BLOCK_HALF,
            DOOR_HINGE, OPEN, POWERED).withDefault(DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
    public static final Block OAK_LEAVES = leaves("oak_leaves");
    public static final Block OAK_SIGN = register("oak_sign", new Block(BLOCK_ENTITY, ROTATION_16, WATERLOGGED));
    public static final Block OAK_WALL_SIGN = register("oak_wall_sign",
            new Block(BLOCK_ENTITY, HORIZONTAL_FACING, WATERLOGGED));
    public static final Block SPRUCE_LOG = log("spruce_log");
    public static final Block SPRUCE_PLANKS = cube("spruce_planks");
    public static final Block SPRUCE_STAIRS = stairs("spruce_stairs");
    public static final Block SPRUCE_SLAB = slab("spruce_slab");
    public static final Block BIRCH_LOG = log("birch_log");
    public static final Block BIRCH_PLANKS = cube("birch_planks");
    public static final Block BIRCH_STAIRS = stairs("birch_stairs");
    public static final Block BIRCH_SLAB = slab("birch_slab");
    public static final Block CHERRY_LOG = log("cherry_log");
    public static final Block CHERRY_PLANKS = cube("cherry_planks");
    public static final Block CHERRY_STAIRS = stairs("cherry_stairs");
    public static final Block CHERRY_SLAB = slab("cherry_slab");
    public static final Block CHERRY_LEAVES = leaves("cherry_leaves");
    public static final Block STONE_BRICKS = cube("stone_bricks");
    public static final Block STONE_BRICK_STAIRS = stairs("stone_brick_stairs");
    public static final Block STONE_BRICK_SLAB = slab("stone_brick_slab");
    public static final Block STONE_BRICK_WALL = wall("stone_brick_wall");
    public static final Block COBBLESTONE_STAIRS = stairs("cobblestone_stairs");
    public static final Block COBBLESTONE_SLAB = slab("cobblestone_slab");
    public static final Block COBBLESTONE_WALL = wall("cobblestone_wall");
    public static final Block BRICKS = cube("bricks");
    public static final Block BRICK_STAIRS = stairs("brick_stairs");
    public static final Block BRICK_SLAB = slab("brick_slab");
    public static final Block GLASS = register("glass", new Block(HIDES_SAME));
    public static final Block GLASS_PANE = register("glass_pane", new Block(0, NORTH, EAST, SOUTH, WEST, WATERLOGGED));
    public static final Block WHITE_WOOL = cube("white_wool");
    public static final Block PINK_WOOL = cube("pink_wool");
    public static final Block MAGENTA_GLAZED_TERRACOTTA = register("magenta_glazed_terracotta",
            new Block(OPAQUE, HORIZONTAL_FACING));
    public static final Block TERRACOTTA = cube("terracotta");
    public static final Block GOLD_BLOCK = cube("gold_block");
    public static final Block BOOKSHELF = cube("bookshelf");
    public static final Block OBSIDIAN = cube("obsidian");
    public static final Block PURPUR_BLOCK = cube("purpur_block");
    public static final Block SEA_LANTERN = cube("sea_lantern");
    public static final Block COAL_BLOCK = cube("coal_block");
    public static final Block EMERALD_BLOCK = cube("emerald_block");
    public static final Block DIAMOND_BLOCK = cube("diamond_block");
    public static final Block GLOWSTONE = cube("glowstone");
    /**
     * Here the torch stops a Level.clip ray anywhere in its cell, as its outline is the whole cube
     * rather than Minecraft's thin post.
     */
    public static final Block TORCH = register("torch", new Block(0));
    public static final Block WALL_TORCH = register("wall_torch", new Block(0, HORIZONTAL_FACING));
    public static final Block LANTERN = register("lantern", new Block(0, HANGING, WATERLOGGED));
    public static final Block CHEST = register("chest", new Block(BLOCK_ENTITY | NO_MODEL,
            Block.box(1, 0, 1, 15, 14, 15), null, HORIZONTAL_FACING, CHEST_TYPE, WATERLOGGED));
    public static final Block CRAFTING_TABLE = cube("crafting_table");
    public static final Block FURNACE = register("furnace", new Block(OPAQUE, HORIZONTAL_FACING, LIT));
    public static final Block OBSERVER = register("observer",
            new Block(OPAQUE, FACING, POWERED).withDefault(FACING, Direction.SOUTH));
    public static final Block COMPARATOR = register("comparator",
            new Block(0, HORIZONTAL_FACING, MODE_COMPARATOR, POWERED));
    public static final Block RED_BED = register("red_bed", new Block(BLOCK_ENTITY | NO_MODEL,
            Block.box(0, 0, 0, 16, 9, 16), null, HORIZONTAL_FACING, OCCUPIED, BED_PART)
            .withDefault(BED_PART, BedPart.FOOT));
    public static final Block BARRIER = register("barrier", new Block(NO_MODEL));

    private Blocks() {
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(id), block);
    }

    private static Block cube(String id) {
        return register(id, new Block(OPAQUE));
    }

    private static Block log(String id) {
        return register(id, new Block(OPAQUE, AXIS).withDefault(AXIS, Direction.Axis.Y));
    }

    /**
     * In Minecraft a stair's outline follows its facing, half and shape; here every state is the
     * same full cube.
     */
    private static Block stairs(String id) {
        return register(id, new Block(0, HORIZONTAL_FACING, HALF, STAIRS_SHAPE, WATERLOGGED)
                .withDefault(HALF, Half.BOTTOM));
    }

    /**
     * A bottom or top slab fills half its cell in Minecraft; here each slab state, double or not,
     * is a full cube.
     */
    private static Block slab(String id) {
        return register(id, new Block(0, SLAB_TYPE, WATERLOGGED).withDefault(SLAB_TYPE, SlabType.BOTTOM));
    }

    private static Block leaves(String id) {
        return register(id, new Block(0, DISTANCE, PERSISTENT, WATERLOGGED).withDefault(DISTANCE, 7));
    }

    private static Block wall(String id) {
        return register(id, new Block(0, UP, NORTH_WALL, EAST_WALL, SOUTH_WALL, WEST_WALL, WATERLOGGED)
                .withDefault(UP, true));
    }
}
