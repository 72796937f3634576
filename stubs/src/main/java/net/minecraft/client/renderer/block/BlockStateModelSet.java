// Stand-in for Minecraft 26.2: the block models, made from each state's shape: a full block gets six cube
// quads culled by their faces, another shape one unculled box of quads per shape box. Glass-like blocks
// are translucent; grass tops and oak leaves are tinted. States without a model shape get no quads.
package net.minecraft.client.renderer.block;

import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class BlockStateModelSet {
    private static final Set<String> TRANSLUCENT = Set.of("glass", "glass_pane");
    /** Per face (Direction order), four corners as min (0) or max (1) of x, y, z. */
    private static final int[][] CORNERS = {
            {0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 1}, {0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {1, 1, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0}, {0, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1},
            {0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1}, {1, 1, 1, 1, 0, 1, 1, 0, 0, 1, 1, 0}};
    private static final float[] UV_CORNERS = {0, 0, 0, 1, 1, 1, 1, 0};

    private final TextureAtlas atlas;

    public BlockStateModelSet(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public BlockStateModel get(BlockState state) {
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        // Geometry is built here from the state's shape, not from the game's resource-pack model
        // files.
        List<AABB> boxes = state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).toAabbs();
        boolean full = boxes.size() == 1 && isUnitCube(boxes.get(0));
        // Plain glass and glass panes go to the translucent layer here; in the game they render as
        // cutout, and stained glass is the translucent one.
        ChunkSectionLayer layer = TRANSLUCENT.contains(id) ? ChunkSectionLayer.TRANSLUCENT : ChunkSectionLayer.SOLID;
        TextureAtlasSprite sprite = getParticleMaterial(state).sprite();
        BlockStateModelPart part = new BlockStateModelPart();
        for (AABB box : boxes) {
            for (Direction face : Direction.values()) {
                boolean tinted = id.equals("oak_leaves") || id.equals("grass_block") && face == Direction.UP;
                part.add(full ? face : null, quad(box, face, new BakedQuad.MaterialInfo(sprite, layer, tinted ? 0 : -1, null)));
            }
        }
        return new BlockStateModel(List.of(part));
    }

    public Material getParticleMaterial(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return new Material(atlas.getSprite(Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath())));
    }

    private static boolean isUnitCube(AABB box) {
        return box.minX == 0 && box.minY == 0 && box.minZ == 0 && box.maxX == 1 && box.maxY == 1 && box.maxZ == 1;
    }

    private static BakedQuad quad(AABB box, Direction face, BakedQuad.MaterialInfo material) {
        int[] corners = CORNERS[face.ordinal()];
        float[] positions = new float[12];
        float[] uvs = new float[8];
        for (int i = 0; i < 12; i++) {
            int axis = i % 3;
            positions[i] = (float) (corners[i] == 0 ? (axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ)
                    : (axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ));
        }
        for (int i = 0; i < 8; i++) {
            uvs[i] = i % 2 == 0 ? material.sprite().getU(UV_CORNERS[i]) : material.sprite().getV(UV_CORNERS[i]);
        }
        return new BakedQuad(positions, uvs, face, material);
    }
}
