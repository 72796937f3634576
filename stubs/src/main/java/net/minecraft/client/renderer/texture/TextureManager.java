// Stand-in for Minecraft 26.2: the loaded textures by location (here the block atlas).
package net.minecraft.client.renderer.texture;

import java.util.Map;

import net.minecraft.resources.Identifier;

public final class TextureManager {
    private final TextureAtlas blocks = new TextureAtlas();
    private final Map<Identifier, AbstractTexture> textures = Map.of(TextureAtlas.LOCATION_BLOCKS, blocks);

    public AbstractTexture getTexture(Identifier location) {
        return textures.get(location);
    }

    public TextureAtlas blockAtlas() {
        return blocks;
    }
}
