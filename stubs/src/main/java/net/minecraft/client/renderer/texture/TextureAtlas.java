// Stand-in for Minecraft 26.2: the block atlas, a 64 x 64 grid of sprites handed out by name on first use.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class TextureAtlas extends AbstractTexture {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    private static final int CELLS = 64;

    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas() {
        super(LOCATION_BLOCKS.toString());
    }

    public synchronized TextureAtlasSprite getSprite(Identifier name) {
        // Any unknown name gets a fresh cell here; the game returns its missing-texture sprite
        // instead.
        return sprites.computeIfAbsent(name, key -> {
            int cell = sprites.size() % (CELLS * CELLS);
            float size = 1.0F / CELLS;
            float u = cell % CELLS * size;
            float v = cell / CELLS * size;
            return new TextureAtlasSprite(u, v, u + size, v + size);
        });
    }
}
