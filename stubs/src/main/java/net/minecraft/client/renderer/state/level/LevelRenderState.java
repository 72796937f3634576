// Stand-in for Minecraft 26.2: what the level renderer extracted for one frame.
package net.minecraft.client.renderer.state.level;

public final class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
