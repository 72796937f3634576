// Stand-in for Minecraft 26.2: the client options the mod reads (render distance in chunks, 12 by default).
package net.minecraft.client;

public final class Options {
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }
}
