/*
 * Creates the mod's two items, each stacking to one, and registers them under the mod's namespace
 * when the class loads. Because the static fields run in declaration order on first use, calling
 * initialize early makes sure both items exist before anything reads them.
 */
package com.peldenix.buildpaste.items;

import com.peldenix.buildpaste.Buildpaste;
import com.peldenix.buildpaste.items.build_placer.BuildPlacer;
import com.peldenix.buildpaste.items.position_selector.PositionSelector;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class ModItems {

    public static final Item BUILD_PLACER = register("build_placer", new BuildPlacer(new Item.Properties().stacksTo(1)));
    public static final Item POSITION_SELECTOR = register("position_selector", new PositionSelector(new Item.Properties().stacksTo(1)));

    /**
     * Returns the same item it was given, so each field holds the registered instance.
     */
    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath(Buildpaste.MODID, name), item);
    }

    /**
     * Loading this class registers the items above; calling this makes sure it happens at mod
     * start.
     */
    public static void initialize() {
    }
}
