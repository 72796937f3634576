// Stand-in for Minecraft 26.2: the properties a block's states have, by name.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition {
    private final Map<String, Property<?>> properties = new TreeMap<>();

    public StateDefinition(Collection<Property<?>> properties) {
        properties.forEach(p -> this.properties.put(p.getName(), p));
    }

    /** Null when the block has no property of that name. */
    public Property<?> getProperty(String name) {
        return properties.get(name);
    }

    /** Sorted by name. */
    public Collection<Property<?>> getProperties() {
        return properties.values();
    }
}
