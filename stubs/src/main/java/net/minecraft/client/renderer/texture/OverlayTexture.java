// Stand-in for Minecraft 26.2: overlay coordinates (hurt/flash tint); none here.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {
    }
}
