// Stand-in for Minecraft 26.2: one baked model quad (four corners with atlas uvs, its face and material).
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

/** positions: x, y, z per corner in block space; uvs: u, v per corner in atlas space. */
public record BakedQuad(float[] positions, float[] uvs, Direction direction, MaterialInfo materialInfo) {
    public record MaterialInfo(TextureAtlasSprite sprite, ChunkSectionLayer layer, int tintIndex,
                               @Nullable Direction shadeDirectionOverride) {
        public boolean isTinted() {
            return tintIndex != -1;
        }
    }

    public float x(int corner) {
        return positions[corner * 3];
    }

    public float y(int corner) {
        return positions[corner * 3 + 1];
    }

    public float z(int corner) {
        return positions[corner * 3 + 2];
    }

    public float u(int corner) {
        return uvs[corner * 2];
    }

    public float v(int corner) {
        return uvs[corner * 2 + 1];
    }
}
