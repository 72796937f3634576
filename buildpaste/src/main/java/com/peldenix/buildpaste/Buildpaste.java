/*
 * Mod entry point: onInitialize loads the configuration, then registers the game event handlers,
 * then initializes the mod's items, in that order.
 */
package com.peldenix.buildpaste;

import com.peldenix.buildpaste.events.GameEvents;
import com.peldenix.buildpaste.items.ModItems;
import com.mojang.logging.LogUtils;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;

public class Buildpaste implements ModInitializer {

    public static final String MODID = "buildpaste";
    public static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public void onInitialize() {
        Config.load();
        GameEvents.register();
        ModItems.initialize();
    }
}
