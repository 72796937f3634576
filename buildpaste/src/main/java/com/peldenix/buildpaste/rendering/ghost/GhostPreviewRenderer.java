/*
 * Drives the build preview each frame. The collect-submits callback finds the selected build and
 * keeps one GhostBuildMesh per facing. It ticks the mesh for the current facing and picks which
 * mesh to show. It then either records that mesh for the GPU draw or submits it through the
 * vanilla path. drawBeforeTranslucentTerrain() only uses what that callback recorded earlier in
 * the frame. Meshes that are dropped get closed and held in a retired list until each one reports
 * it is drained. Any failure clears the state, and a GPU failure also retires the custom
 * pipelines.
 */
package com.peldenix.buildpaste.rendering.ghost;

import com.peldenix.buildpaste.Buildpaste;
import com.peldenix.buildpaste.Config;
import com.peldenix.buildpaste.firebase.BuildDataStore;
import com.peldenix.buildpaste.firebase.Firebase;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.rendering.RenderHandler;
import com.peldenix.buildpaste.util.Direction4;
import com.mojang.renderpearl.api.commands.RenderPass;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * Draws the build preview, either with the custom GPU pipelines or, when they
 * are unavailable or shaders are active, through the vanilla submit path.
 *
 * The collectSubmits callback prepares the mesh for the frame; on the GPU path
 * the actual draw happens later in drawBeforeTranslucentTerrain(). Errors on
 * either path are logged once and fall back to the vanilla path.
 */
public final class GhostPreviewRenderer {
    /**
     * Cache of one mesh per facing; complete meshes for other facings stay here so a turn back can
     * reuse them.
     */
    private static final Map<Direction4, GhostBuildMesh> meshes = new EnumMap<>(Direction4.class);
    /**
     * Closed meshes that are waiting until their drainRetired() returns true.
     */
    private static final List<GhostBuildMesh> retired = new ArrayList<>();
    @Nullable
    private static GhostQuadCache quadCache;
    @Nullable
    private static GhostGroundOverlay overlay;

    @Nullable
    private static BuildDataStore currentBuild;
    /**
     * Path the cached meshes were built for; a change forces a rebuild.
     */
    private static boolean currentGpu;

    /** Last complete mesh, used as a stand-in with a quarter-turn snap while another angle loads. */
    @Nullable
    private static GhostBuildMesh shown;

    /**
     * Time the current build or path began loading; updateFade() uses it to limit how long it
     * waits.
     */
    private static long loadStartNanos;

    /** Nano time the fade-in started, or -1 before it has. */
    private static long fadeStartNanos = -1L;
    private static boolean fadeDone;

    /**
     * The mesh to draw this frame, recorded by the collectSubmits callback
     * and drawn via drawBeforeTranslucentTerrain().
     */
    @Nullable
    private static GhostBuildMesh drawMesh;
    private static BlockPos drawOrigin = BlockPos.ZERO;
    private static int drawTurns;
    private static float drawFade = 1.0f;
    /**
     * Counts collect callbacks; stamped into lastUsedFrame so eviction can find the least recently
     * used mesh.
     */
    private static long frame;
    /**
     * Each flag lets its path log only its first error, so one repeating failure does not flood
     * the log.
     */
    private static boolean loggedSubmitError;
    private static boolean loggedDrawError;

    private GhostPreviewRenderer() {
    }

    public static void init() {
        LevelRenderEvents.COLLECT_SUBMITS.register(GhostPreviewRenderer::onCollectSubmits);
        // Releases every mesh on disconnect, so a rejoin never inherits a mesh
        // built in another world.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(GhostPreviewRenderer::clear));
    }

    private static void onCollectSubmits(LevelRenderContext context) {
        // Reset before anything else, so an early return never leaves last frame's mesh to be
        // drawn.
        drawMesh = null;
        frame++;
        try {
            drainRetired();
            Minecraft minecraft = Minecraft.getInstance();
            BuildDataStore build = currentBuild(minecraft.player);
            if (build == null) {
                clear();
                return;
            }
            CameraRenderState cameraState = context.levelState().cameraRenderState;
            if (cameraState == null || cameraState.pos == null) {
                return;
            }

            BlockStateModelSet modelSet = minecraft.getModelManager().getBlockStateModelSet();
            // A new model set object makes cached quads stale, so all meshes are dropped before a
            // new quad cache and overlay are built.
            if (quadCache == null || !quadCache.isFor(modelSet)) {
                clear();
                quadCache = new GhostQuadCache(minecraft);
                overlay = new GhostGroundOverlay();
            }

            // The GPU path needs the pipelines built and no shader pack active.
            boolean gpu = GhostPipelines.available() && !GhostShaderCompat.shadersActive();
            // A different build, or a switch between the GPU and vanilla paths, starts over and
            // restarts the load timer used by the fade.
            if (build != currentBuild || gpu != currentGpu) {
                clear();
                currentBuild = build;
                currentGpu = gpu;
                loadStartNanos = System.nanoTime();
            }

            Direction4 direction = RenderHandler.renderDirection;
            BlockPos origin = RenderHandler.startPreviewPosition;

            GhostBuildMesh mesh = meshes.get(direction);
            if (mesh == null) {
                // Only the current angle is worth building now; any unfinished
                // build of another angle is discarded.
                Iterator<GhostBuildMesh> iterator = meshes.values().iterator();
                while (iterator.hasNext()) {
                    GhostBuildMesh other = iterator.next();
                    if (other.isComplete()) {
                        continue;
                    }
                    retire(other);
                    iterator.remove();
                }
                mesh = new GhostBuildMesh(build, direction, gpu, quadCache, origin, cameraState.pos);
                meshes.put(direction, mesh);
            }

            // Ticking happens even when nothing is drawn below, so loading keeps going while the
            // preview is hidden.
            mesh.tick();
            if (mesh.hasUploadFailed()) {
                // The GPU path failed; let the vanilla path carry the feature
                // for the rest of the session.
                GhostPipelines.markFailed();
                clear();
                return;
            }

            GhostBuildMesh candidate;
            int turns;
            // The complete current mesh wins. Otherwise the last complete mesh for another facing
            // stands in, rotated. For example, shown at 90° and current at 270° gives (270-90)/90
            // = 2 turns. With neither, the incomplete current mesh is drawn as it is.
            if (mesh.isComplete()) {
                shown = mesh;
                candidate = mesh;
                turns = 0;
            } else if (shown != null && shown != mesh) {
                candidate = shown;
                turns = quarterTurns(shown.direction, direction);
            } else {
                candidate = mesh;
                turns = 0;
            }
            // Both are stamped, so the mesh being built and the one on screen rank as the most
            // recently used.
            mesh.lastUsedFrame = frame;
            candidate.lastUsedFrame = frame;
            evictOverBudget(mesh, candidate);

            // The preview is shown only when the raycast hit something or the preview command is
            // in use.
            if (!RenderHandler.hasRaycastHitSomething && !RenderHandler.isUsingPreviewCommand) {
                return;
            }
            float fade = updateFade();
            // Zero while the fade is still waiting for geometry, so nothing is drawn.
            if (fade <= 0.0f) {
                return;
            }

            boolean highlights = Config.previewHighlights && overlay != null;
            if (highlights) {
                overlay.update(mesh, origin, minecraft.level, frame, gpu);
            }

            // The GPU path only records the draw here; the actual draw happens in
            // drawBeforeTranslucentTerrain().
            if (gpu) {
                drawMesh = candidate;
                drawOrigin = origin;
                drawTurns = turns;
                drawFade = fade;
            } else {
                candidate.submitFallback(context, cameraState, minecraft, origin, turns, fade);
                if (highlights) {
                    overlay.submitFallback(context, cameraState.pos, origin, fade);
                }
            }
        } catch (Throwable t) {
            if (!loggedSubmitError) {
                loggedSubmitError = true;
                Buildpaste.LOGGER.error("The build preview failed to update", t);
            }
            clear();
        }
    }

    /**
     * Returns 1 once the fade is done or when animation is off. Otherwise it eases out with
     * 1-(1-t)^2 over the fade duration; at t = 0.5 that gives 0.75.
     */
    private static float updateFade() {
        if (fadeDone || !Config.previewAnimation) {
            fadeDone = true;
            return 1.0f;
        }
        long now = System.nanoTime();
        // A negative start time means the fade has not begun yet.
        if (fadeStartNanos < 0) {
            // The fade starts with the first complete geometry, or gives up
            // waiting after 2.5 seconds.
            if (shown == null && now - loadStartNanos < GhostStyle.FADE_IN_MAX_WAIT_NANOS) {
                return 0.0f;
            }
            fadeStartNanos = now;
        }
        double t = (now - fadeStartNanos) / (double) GhostStyle.FADE_IN_DURATION_NANOS;
        if (t >= 1.0) {
            fadeDone = true;
            return 1.0f;
        }
        return (float) (1.0 - (1.0 - t) * (1.0 - t));
    }

    /**
     * Draws the mesh prepared by the collectSubmits callback into the given
     * render pass.
     */
    public static void drawBeforeTranslucentTerrain(LevelRenderState levelState, @Nullable RenderPass openPass) {
        // Null when this frame used the vanilla path, returned early, or the mesh was retired.
        GhostBuildMesh mesh = drawMesh;
        if (mesh == null) {
            return;
        }
        try {
            CameraRenderState cameraState = levelState.cameraRenderState;
            if (cameraState == null || cameraState.pos == null) {
                return;
            }
            mesh.draw(openPass, cameraState, Minecraft.getInstance(), drawOrigin, drawTurns,
                    Config.previewHighlights ? overlay : null, drawFade);
        } catch (Throwable t) {
            if (!loggedDrawError) {
                loggedDrawError = true;
                Buildpaste.LOGGER.error("The build preview could not be drawn on the GPU, using the vanilla submit path instead", t);
            }
            // The next frame then sees available() as false and rebuilds the preview on the
            // vanilla path.
            GhostPipelines.markFailed();
            clear();
        }
    }

    @Nullable
    private static BuildDataStore currentBuild(@Nullable LocalPlayer player) {
        // Null unless a player exists, the structure should render, and the stored build has a
        // size, an upload direction and block ids.
        if (player == null || !RenderHandler.shouldRenderStructure) {
            return null;
        }
        BuildDataStore build = Firebase.getLocallyStoredBuildData(
                PlayerDataManager.getOrCreatePlayerData(player).getSelectedBuildId()
        );
        if (build == null || build.getSize() == null || build.getUploadDirection() == null || build.getBlockIds() == null) {
            return null;
        }
        return build;
    }

    private static int quarterTurns(Direction4 from, Direction4 to) {
        // floorMod keeps the result in 0..3 when the angle difference is negative. For example,
        // 270° to 0° gives -270/90 = -3, which maps to 1.
        return Math.floorMod((to.getDegrees() - from.getDegrees()) / 90, 4);
    }

    /**
     * Removes the least recently used mesh, recomputing the total each round, until the total fits
     * the budget. The current, candidate and shown meshes count toward the total but are never
     * removed, so the cache can stay over budget when only they remain.
     */
    private static void evictOverBudget(GhostBuildMesh current, GhostBuildMesh candidate) {
        while (true) {
            long total = 0;
            GhostBuildMesh oldest = null;
            for (GhostBuildMesh mesh : meshes.values()) {
                total += mesh.memoryBytes();
                if (mesh == current || mesh == candidate || mesh == shown) {
                    continue;
                }
                if (oldest == null || mesh.lastUsedFrame < oldest.lastUsedFrame) {
                    oldest = mesh;
                }
            }
            // 160 MiB budget
            if (total <= GhostStyle.MESH_CACHE_BUDGET_BYTES || oldest == null) {
                return;
            }
            meshes.remove(oldest.direction);
            retire(oldest);
        }
    }

    private static void retire(GhostBuildMesh mesh) {
        mesh.close();
        retired.add(mesh);
        if (shown == mesh) {
            shown = null;
        }
        if (drawMesh == mesh) {
            drawMesh = null;
        }
    }

    /** Drops retired meshes whose drainRetired() reports they are done. */
    private static void drainRetired() {
        retired.removeIf(GhostBuildMesh::drainRetired);
    }

    /** Retires every mesh and resets the preview state. */
    public static void clear() {
        // retire() does not remove from the map, so the map is emptied after the loop. The quad
        // cache and currentGpu are kept.
        for (GhostBuildMesh mesh : meshes.values()) {
            retire(mesh);
        }
        meshes.clear();
        currentBuild = null;
        shown = null;
        drawMesh = null;
        fadeStartNanos = -1L;
        fadeDone = false;
        if (overlay != null) {
            overlay.reset();
        }
        // Frees any retired meshes that are already done, without waiting for the next frame.
        drainRetired();
    }
}
