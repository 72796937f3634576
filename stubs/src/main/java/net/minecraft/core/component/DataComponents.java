// Stand-in for Minecraft 26.2: the item stack components the mod uses.
package net.minecraft.core.component;

import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>();
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>();
    /** Enchantment id to level. */
    public static final DataComponentType<Map<Identifier, Integer>> ENCHANTMENTS = new DataComponentType<>();

    private DataComponents() {
    }
}
