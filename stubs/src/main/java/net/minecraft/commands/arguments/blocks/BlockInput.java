// Stand-in for Minecraft 26.2: a parsed block argument: the state and the properties written out.
package net.minecraft.commands.arguments.blocks;

import java.util.Set;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockInput {
    private final BlockState state;
    private final Set<Property<?>> properties;

    public BlockInput(BlockState state, Set<Property<?>> properties) {
        this.state = state;
        this.properties = properties;
    }

    public BlockState getState() {
        return state;
    }

    public Set<Property<?>> getDefinedProperties() {
        return properties;
    }
}
