// Stand-in for Minecraft 26.2: holds the baked block models (one model set for the session).
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.texture.TextureManager;

public final class ModelManager {
    private final BlockStateModelSet blockStateModels;

    public ModelManager(TextureManager textures) {
        this.blockStateModels = new BlockStateModelSet(textures.blockAtlas());
    }

    public BlockStateModelSet getBlockStateModelSet() {
        return blockStateModels;
    }
}
