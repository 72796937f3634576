// Stand-in for Minecraft 26.2: the block and item registries, both defaulted to air. The first
// lookup fills them with the vanilla blocks and items the stand-in knows.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, Identifier.withDefaultNamespace("air"));
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, Identifier.withDefaultNamespace("air"));

    private BuiltInRegistries() {
    }

    /** Loads Items (and through it Blocks) so that both registries hold the vanilla entries. */
    public static void bootstrap() {
        Items.init();
    }
}
