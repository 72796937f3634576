// Stand-in for Minecraft 26.2: one state of a block (a value for each of its properties). States are
// shared: the block hands out one instance per combination, so `==` compares them.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    /** One value per property of the block's state definition, in its (name) order. */
    private final List<Comparable<?>> values;

    public BlockState(Block block, List<Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block.isAir();
    }

    public Collection<Property<?>> getProperties() {
        return block.getStateDefinition().getProperties();
    }

    public boolean hasProperty(Property<?> property) {
        return indexOf(property) >= 0;
    }

    /**
     * A property the block lacks gives IndexOutOfBoundsException here (index -1), where the game
     * throws IllegalArgumentException; setValue does the same.
     */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        return (T) values.get(indexOf(property));
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        List<Comparable<?>> changed = new ArrayList<>(values);
        changed.set(indexOf(property), value);
        return block.stateOf(changed);
    }

    private int indexOf(Property<?> property) {
        int i = 0;
        for (Property<?> own : getProperties()) {
            if (own == property) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public FluidState getFluidState() {
        if (hasProperty(BlockStateProperties.WATERLOGGED) && getValue(BlockStateProperties.WATERLOGGED)) {
            return FluidState.source(net.minecraft.world.level.material.Fluids.WATER);
        }
        return block.getFluidState(this);
    }

    public RenderShape getRenderShape() {
        return block.getRenderShape();
    }

    public boolean hasBlockEntity() {
        return block.hasBlockEntity();
    }

    public boolean canOcclude() {
        return block.canOcclude();
    }

    /**
     * Same as canOcclude here; the game also requires a full-block occlusion shape, so slabs
     * differ.
     */
    public boolean isSolidRender() {
        return block.canOcclude();
    }

    /**
     * Level and position are ignored; the game passes them to the block.
     */
    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return block.getShape(this);
    }

    @Override
    public String toString() {
        String name = "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}";
        if (values.isEmpty()) {
            return name;
        }
        List<Property<?>> properties = new ArrayList<>(getProperties());
        return name + properties.stream().map(p -> p.getName() + "=" + valueName(p))
                .collect(Collectors.joining(",", "[", "]"));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private String valueName(Property property) {
        return property.getName(getValue(property));
    }
}
