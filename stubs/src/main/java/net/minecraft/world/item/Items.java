// Stand-in for Minecraft 26.2: the vanilla items the mod names: a block item for every block in
// Blocks that has an item form, and the listed plain items.
package net.minecraft.world.item;

import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = registerBlockItems();
    public static final Item GRASS_BLOCK = Blocks.GRASS_BLOCK.asItem();
    public static final Item OAK_LOG = Blocks.OAK_LOG.asItem();
    public static final Item OAK_PLANKS = Blocks.OAK_PLANKS.asItem();
    public static final Item OAK_SIGN = Blocks.OAK_SIGN.asItem();
    public static final Item STONE_BRICKS = Blocks.STONE_BRICKS.asItem();
    public static final Item TORCH = Blocks.TORCH.asItem();
    public static final Item COMPARATOR = Blocks.COMPARATOR.asItem();
    public static final Item BARRIER = Blocks.BARRIER.asItem();
    public static final ColorSet WOOL = new ColorSet(Blocks.WHITE_WOOL.asItem(), null);
    public static final ColorSet GLAZED_TERRACOTTA = new ColorSet(null, Blocks.MAGENTA_GLAZED_TERRACOTTA.asItem());
    public static final Item END_CRYSTAL = register("end_crystal", 64);
    public static final Item CLOCK = register("clock", 64);
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", 64);
    public static final Item ARROW = register("arrow", 64);
    public static final Item TNT_MINECART = register("tnt_minecart", 1);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", 1);
    public static final Item GOLDEN_APPLE = register("golden_apple", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item WATER_BUCKET = register("water_bucket", 1);
    public static final Item LAVA_BUCKET = register("lava_bucket", 1);

    private Items() {
    }

    /** Stand-in only: loads this class (and with it every vanilla block and item). */
    public static void init() {
    }

    /** Registers the block items (a wall variant shares its standing block's item); returns air's. */
    private static Item registerBlockItems() {
        Set<Block> noItem = Set.of(Blocks.WATER, Blocks.LAVA, Blocks.OAK_WALL_SIGN, Blocks.WALL_TORCH);
        for (Block block : BuiltInRegistries.BLOCK) {
            if (!noItem.contains(block)) {
                Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block),
                        new BlockItem(block, new Item.Properties()));
            }
        }
        Item.registerBlock(Blocks.OAK_WALL_SIGN, Blocks.OAK_SIGN.asItem());
        Item.registerBlock(Blocks.WALL_TORCH, Blocks.TORCH.asItem());
        return Blocks.AIR.asItem();
    }

    private static Item register(String id, int maxStackSize) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(id),
                new Item(new Item.Properties().stacksTo(maxStackSize)));
    }

    /** The coloured variants of an item (only the colours the stand-in has). */
    public record ColorSet(Item white, Item magenta) {
    }
}
