// Stand-in for Minecraft 26.2: the data-driven registries of a world (here: enchantments).
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public static RegistryAccess of(Registry<?>... registries) {
        RegistryAccess access = new RegistryAccess();
        for (Registry<?> registry : registries) {
            access.registries.put(registry.key(), registry);
        }
        return access;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // A registry not passed to of gives null here; the game's lookupOrThrow throws instead.
        return (Registry<T>) registries.get(key);
    }
}
