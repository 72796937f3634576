// Stand-in for Minecraft 26.2: the keys of the enchantments the mod names, and the world's
// enchantment registry holding them.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String id) {
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(id));
    }

    /** Stand-in only: a new enchantment registry with the enchantments above. */
    public static Registry<Enchantment> createRegistry() {
        Registry<Enchantment> registry = new Registry<>(Registries.ENCHANTMENT, null);
        Registry.register(registry, SHARPNESS.location(), new Enchantment(5));
        Registry.register(registry, UNBREAKING.location(), new Enchantment(3));
        return registry;
    }
}
