// Stand-in for Minecraft 26.2: a dimension's blocks. Set blocks are stored per position; unset
// positions read as a flat world (the overworld: bedrock at -64, stone, dirt 60-62, grass at 63;
// the nether: bedrock at 0 and 127, netherrack between). Chests get a chest block entity.
package net.minecraft.world.level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    private static final RegistryAccess REGISTRY_ACCESS = RegistryAccess.of(Enchantments.createRegistry());

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks;
    private final Map<BlockPos, BlockEntity> blockEntities;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.blocks = new ConcurrentHashMap<>();
        this.blockEntities = new ConcurrentHashMap<>();
    }

    /** A client-side view of another level: same dimension, same blocks. */
    protected Level(Level viewOf) {
        this.dimension = viewOf.dimension;
        this.clientSide = true;
        this.blocks = viewOf.blocks;
        this.blockEntities = viewOf.blockEntities;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RegistryAccess registryAccess() {
        return REGISTRY_ACCESS;
    }

    /** The server this level runs on (null on the client). */
    public MinecraftServer getServer() {
        return null;
    }

    /** Below -64 or above 319 (the nether: 0 and 255). */
    public boolean isOutsideBuildHeight(BlockPos pos) {
        return dimension == NETHER ? pos.getY() < 0 || pos.getY() > 255 : pos.getY() < -64 || pos.getY() > 319;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : flatWorld(pos.getY());
    }

    private BlockState flatWorld(int y) {
        if (dimension == NETHER) {
            return (y == 0 || y == 127 ? Blocks.BEDROCK : y > 0 && y < 127 ? Blocks.NETHERRACK : Blocks.AIR).defaultBlockState();
        }
        if (dimension != OVERWORLD || y < -64 || y > 63) {
            return Blocks.AIR.defaultBlockState();
        }
        return (y == -64 ? Blocks.BEDROCK : y < 60 ? Blocks.STONE : y < 63 ? Blocks.DIRT : Blocks.GRASS_BLOCK).defaultBlockState();
    }

    /** Places a state; false when nothing changed or the position is outside the build height. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        pos = pos.immutable();
        blocks.put(pos, state);
        if (!state.is(Blocks.CHEST)) {
            blockEntities.remove(pos);
        } else if (!old.is(Blocks.CHEST)) {
            blockEntities.put(pos, new ChestBlockEntity(pos, state));
        }
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Walks the ray cell by cell and returns the first block it stops at, or a miss at its end. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 delta = context.getTo().subtract(from);
        int x = (int) Math.floor(from.x);
        int y = (int) Math.floor(from.y);
        int z = (int) Math.floor(from.z);
        int stepX = (int) Math.signum(delta.x);
        int stepY = (int) Math.signum(delta.y);
        int stepZ = (int) Math.signum(delta.z);
        double nextX = boundary(from.x, x, stepX, delta.x);
        double nextY = boundary(from.y, y, stepY, delta.y);
        double nextZ = boundary(from.z, z, stepZ, delta.z);
        double t = 0;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            if (context.hits(getBlockState(pos))) {
                return new BlockHitResult(pos);
            }
            if (nextX <= nextY && nextX <= nextZ) {
                t = nextX;
                x += stepX;
                nextX += 1 / Math.abs(delta.x);
            } else if (nextY <= nextZ) {
                t = nextY;
                y += stepY;
                nextY += 1 / Math.abs(delta.y);
            } else {
                t = nextZ;
                z += stepZ;
                nextZ += 1 / Math.abs(delta.z);
            }
        }
        Vec3 to = context.getTo();
        return BlockHitResult.miss(BlockPos.containing(to.x, to.y, to.z));
    }

    /** The ray parameter at which it first leaves the cell along one axis. */
    private static double boundary(double start, int cell, int step, double delta) {
        if (step == 0) {
            return Double.POSITIVE_INFINITY;
        }
        return (step > 0 ? cell + 1 - start : start - cell) / Math.abs(delta);
    }
}
