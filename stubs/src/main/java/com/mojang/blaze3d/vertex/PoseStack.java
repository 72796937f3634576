// Stand-in for Minecraft 26.2: a stack of transforms; only its top pose is used here.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public final class PoseStack {
    public static final class Pose {
        private final Matrix4f pose = new Matrix4f();

        public Matrix4f pose() {
            return pose;
        }
    }

    private final Pose last = new Pose();

    public Pose last() {
        return last;
    }
}
