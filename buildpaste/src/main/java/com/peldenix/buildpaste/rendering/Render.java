package com.peldenix.buildpaste.rendering;

import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.player.UploadingDataStore;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector3f;

public class Render {
    /** Outline of the Position Selector's box, opaque white. */
    private static final int OUTLINE_ARGB = 0xFFFFFFFF;

    /**
     * Draws the twelve edges of the box between pos1 and pos2. Both corner blocks are inside the
     * box, so it reaches one block past the larger corner; with only one corner set, nothing is
     * drawn.
     */
    public static void renderSelectionOutline(LevelRenderContext context, Player player) {
        UploadingDataStore store = PlayerDataManager.getOrCreatePlayerData(player).getUploadingDataStore();
        Vector3d pos1 = store.getPos1();
        Vector3d pos2 = store.getPos2();
        if (pos1 == null || pos2 == null) return;

        // Camera-relative corners, like every other submitted geometry.
        Vec3 camera = context.levelState().cameraRenderState.pos;
        float[] xs = {(float) (Math.min(pos1.x, pos2.x) - camera.x), (float) (Math.max(pos1.x, pos2.x) + 1 - camera.x)};
        float[] ys = {(float) (Math.min(pos1.y, pos2.y) - camera.y), (float) (Math.max(pos1.y, pos2.y) + 1 - camera.y)};
        float[] zs = {(float) (Math.min(pos1.z, pos2.z) - camera.z), (float) (Math.max(pos1.z, pos2.z) + 1 - camera.z)};

        context.submitNodeCollector().submitCustomGeometry(context.poseStack(), RenderTypes.lines(), (pose, consumer) -> {
            // Four edges along each axis, one per pair of the other two axes' sides.
            for (int a = 0; a < 2; a++) {
                for (int b = 0; b < 2; b++) {
                    line(consumer, pose.pose(), xs[0], ys[a], zs[b], xs[1], ys[a], zs[b]);
                    line(consumer, pose.pose(), xs[a], ys[0], zs[b], xs[a], ys[1], zs[b]);
                    line(consumer, pose.pose(), xs[a], ys[b], zs[0], xs[a], ys[b], zs[1]);
                }
            }
        });
    }

    private static void line(VertexConsumer consumer, Matrix4f pose, float x0, float y0, float z0, float x1, float y1, float z1) {
        Vector3f normal = new Vector3f(x1 - x0, y1 - y0, z1 - z0).normalize();
        Vector3f position = pose.transformPosition(x0, y0, z0, new Vector3f());
        consumer.addVertex(position.x, position.y, position.z).setColor(OUTLINE_ARGB).setNormal(normal.x, normal.y, normal.z);
        pose.transformPosition(x1, y1, z1, position);
        consumer.addVertex(position.x, position.y, position.z).setColor(OUTLINE_ARGB).setNormal(normal.x, normal.y, normal.z);
    }
}
