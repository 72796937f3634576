// Stand-in for Minecraft 26.2: a block position argument, three integers, each may be `~` or `~n`
// (relative to the source's position).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {

    /** Each axis: its number and whether it counts from the source's position. */
    public record Coordinates(int[] values, boolean[] relative) {
        BlockPos resolve(Vec3 origin) {
            double[] base = {origin.x, origin.y, origin.z};
            int[] pos = new int[3];
            for (int i = 0; i < 3; i++) {
                pos[i] = relative[i] ? (int) Math.floor(base[i] + values[i]) : values[i];
            }
            return new BlockPos(pos[0], pos[1], pos[2]);
        }
    }

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).resolve(context.getSource().getPosition());
    }

    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) {
        // No loaded-chunk or world-height check is made here; the game throws for unloaded or
        // out-of-world positions.
        return getBlockPos(context, name);
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int[] values = new int[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw reader.error("Incomplete (expected 3 coordinates)");
                reader.skip();
            }
            // Caret (local) coordinates and fractional offsets after ~ are not accepted here,
            // unlike the game.
            relative[i] = reader.canRead() && reader.peek() == '~';
            if (relative[i]) {
                reader.skip();
                if (!reader.canRead() || reader.peek() == ' ') continue;
            }
            values[i] = reader.readInt();
        }
        return new Coordinates(values, relative);
    }
}
