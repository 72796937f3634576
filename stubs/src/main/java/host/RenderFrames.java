// Stand-in: part of the program that plays the game's part. The `render` action: each frame builds the
// level-render context from the player's eye and look, fires the level-render events, renders the
// submitted geometry and prints what the stand-in renderer recorded (one line per frame).
package host;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.buffers.GpuBuffer;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class RenderFrames {
    private static final long FRAME_NANOS = 1_000_000_000L / 60;
    private static int count;
    private static Frame current = new Frame(0, Vec3.ZERO, new Matrix4f());

    private RenderFrames() {
    }

    /** The record of the frame being rendered, or of the last one. */
    public static Frame frame() {
        return current;
    }

    /** Renders `frames` frames at about 60 a second, each after the preview's bakers went idle. */
    public static void render(int frames) {
        Minecraft minecraft = Minecraft.getInstance();
        for (int i = 0; i < frames; i++) {
            long start = System.nanoTime();
            awaitIdle("buildpaste-preview-baker");
            LocalPlayer player = minecraft.player;
            if (player == null || minecraft.level == null) {
                Console.line("[render] no level to render");
                return;
            }
            LevelRenderState state = levelState(minecraft, player);
            current = new Frame(++count, state.cameraRenderState.pos, state.cameraRenderState.viewRotationMatrix);
            LevelRenderContext context = new LevelRenderContext(state, new PoseStack(), new SubmitNodeCollector());
            LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(context);
            context.submitNodeCollector().render();
            LevelRenderEvents.AFTER_SOLID_FEATURES.invoker().afterSolidFeatures(context);
            context.submitNodeCollector().render();
            Console.line(current.summary());
            LockSupport.parkNanos(start + FRAME_NANOS - System.nanoTime());
        }
    }

    /** The camera at the player's eye, looking along the player's view, with a 70 degree frustum. */
    private static LevelRenderState levelState(Minecraft minecraft, LocalPlayer player) {
        LevelRenderState state = new LevelRenderState();
        CameraRenderState camera = state.cameraRenderState;
        camera.pos = player.getEyePosition();
        camera.viewRotationMatrix.rotationX((float) Math.toRadians(player.getXRot()))
                .rotateY((float) Math.toRadians(player.getYRot() + 180.0F));
        float far = minecraft.options.renderDistance().get() * 64.0F;
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0), 16.0F / 9.0F, 0.05F, far);
        camera.cullFrustum = new Frustum(projection, camera.viewRotationMatrix, camera.pos);
        return state;
    }

    /**
     * Waits (up to 10 s) until every thread of that name sits idle in its pool: waiting for a task,
     * with none queued and none running. Reads the pool through the thread's Runnable, so the JVM needs
     * {@code --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.util.concurrent=ALL-UNNAMED}.
     */
    public static void awaitIdle(String threadName) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!idle(threadName) && System.nanoTime() < deadline) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean idle(String threadName) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!thread.getName().equals(threadName)) {
                continue;
            }
            // A task handed over stays queued until the woken thread takes it; one taken but not yet
            // started leaves the thread runnable.
            ThreadPoolExecutor pool = poolOf(thread);
            if (!pool.getQueue().isEmpty() || pool.getActiveCount() > 0 || thread.getState() == Thread.State.RUNNABLE) {
                return false;
            }
            boolean waitingForTask = false;
            for (StackTraceElement element : thread.getStackTrace()) {
                waitingForTask |= element.getMethodName().equals("getTask");
            }
            if (!waitingForTask) {
                return false;
            }
        }
        return true;
    }

    private static ThreadPoolExecutor poolOf(Thread thread) {
        try {
            Field target = Thread.class.getDeclaredField("target");
            target.setAccessible(true);
            Object worker = target.get(thread);
            Field pool = worker.getClass().getDeclaredField("this$0");
            pool.setAccessible(true);
            return (ThreadPoolExecutor) pool.get(worker);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot see the pool of " + thread.getName(), e);
        }
    }

    /**
     * What one frame drew. GPU draws count each draw call; `drawn` counts each vertex buffer's quads
     * once however often it was drawn (by the last word of its label), and each submit's primitives
     * (by render type), with the highest alpha seen. `bounds` holds, per name, the world box around what
     * was drawn: min x, y, z, then max x, y, z.
     */
    public static final class Frame {
        public final int number;
        public int draws;
        public long indices;
        public int submittedVertices;
        public final Set<String> pipelines = new LinkedHashSet<>();
        public final Map<GpuBuffer, Integer> buffers = new IdentityHashMap<>();
        public final Map<String, float[]> drawn = new LinkedHashMap<>();
        public final Map<String, float[]> bounds = new LinkedHashMap<>();
        private final Vector3f camera;
        private final Matrix4f viewToWorld;

        Frame(int number, Vec3 camera, Matrix4f viewRotation) {
            this.number = number;
            this.camera = new Vector3f((float) camera.x, (float) camera.y, (float) camera.z);
            this.viewToWorld = new Matrix4f().translation(this.camera).mul(new Matrix4f(viewRotation).invert());
        }

        /** A GPU draw of quads with sequential indices; alpha is the colour modulator's. */
        public void draw(String pipelinePath, GpuBuffer buffer, int indexCount, float alpha, Matrix4f modelView, int vertexSize) {
            draws++;
            indices += indexCount;
            pipelines.add(pipelinePath.substring(pipelinePath.lastIndexOf('/') + 1));
            boolean first = buffers.put(buffer, indexCount / 6) == null;
            String name = buffer.label().substring(buffer.label().lastIndexOf(' ') + 1);
            add(name, first ? indexCount / 6 : 0, alpha);
            extend(name, buffer.bytes(), indexCount / 6 * 4, vertexSize, modelView);
        }

        /**
         * Grows the name's bounds by the vertices' positions (each vertex's first three floats), under the
         * model-view, or relative to the camera when there is none (as submits are).
         */
        public void extend(String name, ByteBuffer vertices, int count, int vertexSize, @Nullable Matrix4f modelView) {
            Matrix4f toWorld = modelView == null ? new Matrix4f().translation(camera) : new Matrix4f(viewToWorld).mul(modelView);
            float[] box = bounds.computeIfAbsent(name, key -> new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                    -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE});
            ByteBuffer bytes = vertices.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            Vector3f position = new Vector3f();
            for (int i = 0; i < count; i++) {
                toWorld.transformPosition(bytes.getFloat(i * vertexSize), bytes.getFloat(i * vertexSize + 4),
                        bytes.getFloat(i * vertexSize + 8), position);
                for (int axis = 0; axis < 3; axis++) {
                    box[axis] = Math.min(box[axis], position.get(axis));
                    box[axis + 3] = Math.max(box[axis + 3], position.get(axis));
                }
            }
        }

        /** Submitted geometry of a render type; alpha is the highest vertex alpha. */
        public void submit(String renderType, int vertices, int primitives, float alpha) {
            submittedVertices += vertices;
            add(renderType, primitives, alpha);
        }

        private void add(String name, int primitives, float alpha) {
            float[] entry = drawn.computeIfAbsent(name, key -> new float[2]);
            entry[0] += primitives;
            entry[1] = Math.max(entry[1], alpha);
        }

        public String summary() {
            String drawnText = drawn.isEmpty() ? "none" : drawn.entrySet().stream()
                    .map(e -> e.getKey() + ":" + (int) e.getValue()[0] + String.format("@%.2f", e.getValue()[1]))
                    .collect(Collectors.joining(","));
            return "[render] frame " + number + ": gpu draws=" + draws + " indices=" + indices + " buffers=" + buffers.size()
                    + " pipelines=" + (pipelines.isEmpty() ? "none" : String.join(",", pipelines))
                    + " submitted-vertices=" + submittedVertices + " drawn=" + drawnText;
        }
    }
}
