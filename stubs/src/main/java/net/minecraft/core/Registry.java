// Stand-in for Minecraft 26.2: entries by id in registration order; a defaulted registry reads
// unknown ids and values as its default (air).
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    /** @param defaultId the id unknown lookups fall back to, or null */
    public Registry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public static <T, V extends T> V register(Registry<T> registry, Identifier id, V value) {
        if (registry != BuiltInRegistries.BLOCK) {
            BuiltInRegistries.bootstrap();
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public T getValue(Identifier id) {
        BuiltInRegistries.bootstrap();
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public Optional<T> getOptional(Identifier id) {
        BuiltInRegistries.bootstrap();
        return Optional.ofNullable(id == null ? null : byId.get(id));
    }

    public Identifier getKey(T value) {
        BuiltInRegistries.bootstrap();
        Identifier id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    public Set<Identifier> keySet() {
        BuiltInRegistries.bootstrap();
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> entry) {
        // An unknown key throws NoSuchElementException here; the game throws
        // IllegalStateException.
        return new Holder.Reference<>(entry, getOptional(entry.location()).orElseThrow());
    }

    @Override
    public Iterator<T> iterator() {
        BuiltInRegistries.bootstrap();
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }
}
