// Stand-in: part of the program that plays the game's part. The `render` action: each frame builds the
// level-render context from the player's eye and look, fires the level-render events, renders the
// submitted geometry and prints what the stand-in renderer recorded (one line per frame).
package host;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.buffers.GpuBuffer;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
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

import org.joml.Matrix4f;

public final class RenderFrames {
    private static final long FRAME_NANOS = 1_000_000_000L / 60;
    private static int count;
    private static Frame current = new Frame(0);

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
            current = new Frame(++count);
            LevelRenderContext context = new LevelRenderContext(levelState(minecraft, player), new PoseStack(),
                    new SubmitNodeCollector());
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
     * Waits (up to 10 s) until every thread of that name sits idle in its pool, waiting for a task,
     * seen twice in a row.
     */
    public static void awaitIdle(String threadName) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        int idleChecks = 0;
        while (idleChecks < 2 && System.nanoTime() < deadline) {
            idleChecks = idle(threadName) ? idleChecks + 1 : 0;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean idle(String threadName) {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (!thread.getName().equals(threadName)) {
                continue;
            }
            Thread.State state = thread.getState();
            boolean waiting = state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING;
            boolean inPool = false;
            for (StackTraceElement element : entry.getValue()) {
                inPool |= element.getMethodName().equals("getTask") || element.getMethodName().equals("take");
            }
            if (!waiting || !inPool) {
                return false;
            }
        }
        return true;
    }

    /**
     * What one frame drew. GPU draws count each draw call; `drawn` counts each vertex buffer's quads
     * once however often it was drawn (by the last word of its label), and each submit's primitives
     * (by render type), with the highest alpha seen.
     */
    public static final class Frame {
        public final int number;
        public int draws;
        public long indices;
        public int submittedVertices;
        public final Set<String> pipelines = new LinkedHashSet<>();
        public final Map<GpuBuffer, Integer> buffers = new IdentityHashMap<>();
        public final Map<String, float[]> drawn = new LinkedHashMap<>();

        Frame(int number) {
            this.number = number;
        }

        /** A GPU draw of quads with sequential indices; alpha is the colour modulator's. */
        public void draw(String pipelinePath, GpuBuffer buffer, int indexCount, float alpha) {
            draws++;
            indices += indexCount;
            pipelines.add(pipelinePath.substring(pipelinePath.lastIndexOf('/') + 1));
            boolean first = buffers.put(buffer, indexCount / 6) == null;
            add(buffer.label().substring(buffer.label().lastIndexOf(' ') + 1), first ? indexCount / 6 : 0, alpha);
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
