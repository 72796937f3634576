// Stand-in for Minecraft 26.2: a block argument such as `stone`, `minecraft:stone` or
// `oak_stairs[facing=east,half=top]`, read against the block registry and the block's properties.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockStateArgument implements ArgumentType<BlockInput> {

    public static BlockStateArgument block(CommandBuildContext context) {
        return new BlockStateArgument();
    }

    public static BlockInput getBlock(CommandContext<?> context, String name) {
        return context.getArgument(name, BlockInput.class);
    }

    @Override
    public BlockInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String id = reader.readWhile("[a-z0-9_:/.-]");
        Identifier key = Identifier.tryParse(id);
        Optional<Block> block = key == null ? Optional.empty() : BuiltInRegistries.BLOCK.getOptional(key);
        if (block.isEmpty()) {
            reader.setCursor(start);
            throw reader.error("Unknown block type '" + id + "'");
        }
        BlockState state = block.get().defaultBlockState();
        Set<Property<?>> defined = new LinkedHashSet<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            // Spaces inside the brackets are not skipped here, while the game allows them around
            // names, the = sign and commas.
            while (reader.canRead() && reader.peek() != ']') {
                int at = reader.getCursor();
                String name = reader.readWhile("[a-z0-9_]");
                Property<?> property = block.get().getStateDefinition().getProperty(name);
                if (property == null) {
                    reader.setCursor(at);
                    throw reader.error("Block " + key + " does not have property '" + name + "'");
                }
                if (!reader.canRead() || reader.peek() != '=') throw reader.error("Expected value for property '" + name + "' on block " + key);
                reader.skip();
                at = reader.getCursor();
                String value = reader.readWhile("[a-z0-9_]");
                BlockState changed = withValue(state, property, value);
                if (changed == null) {
                    reader.setCursor(at);
                    throw reader.error("Block " + key + " does not accept '" + value + "' for " + name + " property");
                }
                state = changed;
                // Setting a property twice keeps its last value here; the game rejects a property
                // that is set more than once.
                defined.add(property);
                if (reader.canRead() && reader.peek() == ',') reader.skip();
            }
            if (!reader.canRead()) throw reader.error("Expected closing ] for block state properties");
            reader.skip();
        }
        // Block entity data in braces after the state is not read here, unlike the game's block
        // argument.
        return new BlockInput(state, defined);
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(null);
    }
}
