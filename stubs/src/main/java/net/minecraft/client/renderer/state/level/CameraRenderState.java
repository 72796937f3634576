// Stand-in for Minecraft 26.2: the camera as the level renderer sees it for one frame.
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class CameraRenderState {
    public Vec3 pos;
    public Frustum cullFrustum;
    public final Matrix4f viewRotationMatrix = new Matrix4f();
}
