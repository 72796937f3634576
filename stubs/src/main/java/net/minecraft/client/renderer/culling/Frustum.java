// Stand-in for Minecraft 26.2: the view frustum (projection x view rotation) around the camera.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public final class Frustum {
    private final FrustumIntersection intersection;
    private final Vec3 camera;

    public Frustum(Matrix4f projection, Matrix4f viewRotation, Vec3 camera) {
        this.intersection = new FrustumIntersection(new Matrix4f(projection).mul(viewRotation));
        this.camera = camera;
    }

    public boolean isVisible(AABB box) {
        return intersection.testAab((float) (box.minX - camera.x), (float) (box.minY - camera.y), (float) (box.minZ - camera.z),
                (float) (box.maxX - camera.x), (float) (box.maxY - camera.y), (float) (box.maxZ - camera.z));
    }
}
