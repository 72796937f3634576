// Stand-in for Minecraft 26.2: per-quad colour, light and overlay applied when a baked quad is written.
package com.mojang.blaze3d.vertex;

public final class QuadInstance {
    private int color = 0xFFFFFFFF;
    private int light;
    private int overlay;

    public void setColor(int argb) {
        color = argb;
    }

    public void setLightCoords(int light) {
        this.light = light;
    }

    public void setOverlayCoords(int overlay) {
        this.overlay = overlay;
    }

    public int color() {
        return color;
    }

    public int light() {
        return light;
    }

    public int overlay() {
        return overlay;
    }
}
