// Stand-in for Minecraft 26.2: a block type with its properties, default values, shape and how it renders.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;

    /** Kinds, combined as flags in the constructor. */
    public static final int OPAQUE = 1;
    public static final int BLOCK_ENTITY = 2;
    public static final int NO_MODEL = 4;
    public static final int HIDES_SAME = 8;
    public static final int AIR = 16;

    private final int kind;
    private final VoxelShape shape;
    private final Fluid fluid;
    private final StateDefinition definition;
    private final Map<Property<?>, Comparable<?>> defaults = new HashMap<>();
    private final Map<List<Comparable<?>>, BlockState> states = new ConcurrentHashMap<>();

    /**
     * @param kind  {@link #OPAQUE} (an opaque full cube), {@link #BLOCK_ENTITY}, {@link #NO_MODEL}
     *              (drawn without model quads), {@link #HIDES_SAME} (hides faces towards the same
     *              block, like glass), {@link #AIR}
     * @param shape the outline, the same for every state
     * @param fluid the fluid this block is made of (its `level` property picks source or flowing), or null
     */
    public Block(int kind, VoxelShape shape, Fluid fluid, Property<?>... properties) {
        this.kind = kind;
        this.shape = shape;
        this.fluid = fluid;
        this.definition = new StateDefinition(Arrays.asList(properties));
    }

    public Block(int kind, Property<?>... properties) {
        this(kind, (kind & AIR) != 0 ? Shapes.empty() : Shapes.block(), null, properties);
    }

    /** Sets the default value of one property (otherwise: false, or the first value); returns this block. */
    public <T extends Comparable<T>> Block withDefault(Property<T> property, T value) {
        defaults.put(property, value);
        return this;
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    public StateDefinition getStateDefinition() {
        return definition;
    }

    public BlockState defaultBlockState() {
        List<Comparable<?>> values = new ArrayList<>();
        for (Property<?> property : definition.getProperties()) {
            Comparable<?> value = defaults.get(property);
            if (value == null) {
                value = property.getPossibleValues().contains(false) ? false : property.getPossibleValues().get(0);
            }
            values.add(value);
        }
        return stateOf(values);
    }

    /** The shared state with these values (one per property, in name order). */
    public BlockState stateOf(List<Comparable<?>> values) {
        return states.computeIfAbsent(List.copyOf(values), v -> new BlockState(this, v));
    }

    public Item asItem() {
        return Item.byBlock(this);
    }

    public boolean isAir() {
        return (kind & AIR) != 0;
    }

    public boolean hasBlockEntity() {
        return (kind & BLOCK_ENTITY) != 0;
    }

    public boolean canOcclude() {
        return (kind & OPAQUE) != 0;
    }

    public RenderShape getRenderShape() {
        return (kind & (NO_MODEL | AIR)) != 0 || fluid != null ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    public VoxelShape getShape(BlockState state) {
        return fluid != null ? Shapes.empty() : shape;
    }

    public FluidState getFluidState(BlockState state) {
        if (fluid == null) {
            return FluidState.EMPTY;
        }
        int level = state.getValue(BlockStateProperties.LEVEL);
        return level == 0 ? FluidState.source(fluid) : FluidState.flowing(fluid, level >= 8 ? 8 : 8 - level);
    }

    /** False when the neighbour hides this face: an opaque full block, or the same glass-like block. */
    public static boolean shouldRenderFace(BlockState state, BlockState neighbour, Direction face) {
        if (neighbour.canOcclude()) {
            return false;
        }
        return !((state.getBlock().kind & HIDES_SAME) != 0 && neighbour.getBlock() == state.getBlock());
    }
}
