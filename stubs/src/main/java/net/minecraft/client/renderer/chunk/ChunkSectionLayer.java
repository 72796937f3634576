// Stand-in for Minecraft 26.2: the terrain layer a quad belongs to.
package net.minecraft.client.renderer.chunk;

public enum ChunkSectionLayer {
    SOLID, TRANSLUCENT
}
