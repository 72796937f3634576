/*
 * Builds and draws a see-through preview of a stored build. A background task decodes the block
 * list into a rotated grid. It then queues each non-empty section nearest-first, and further pool
 * tasks bake each section into either GPU vertex buffers or quad and face lists. Finished results
 * reach the render thread through a concurrent queue. There, tick uploads a bounded number per
 * frame, and draw or submitFallback culls the kept sections and emits them through a quarter-turn
 * model matrix. The volatile closed flag, the outstanding counter and drainRetired keep late
 * results from leaking after close.
 */
package com.peldenix.buildpaste.rendering.ghost;

import com.peldenix.buildpaste.Buildpaste;
import com.peldenix.buildpaste.firebase.BuildDataStore;
import com.peldenix.buildpaste.pasting.PasteRotation;
import com.peldenix.buildpaste.util.Direction4;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.systems.SamplerCache;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.textures.AddressMode;
import com.mojang.renderpearl.api.textures.FilterMode;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector3f;
import org.joml.Vector4f;

// The preview geometry: the uploaded grid baked into 16-block sections on background threads
// and drawn in a few batched calls.
final class GhostBuildMesh {
    /**
     * Uses a third of the processors, clamped to between 1 and 3 threads. For example, 8
     * processors gives 8 / 3 = 2 threads, and 2 processors gives 0, which is raised to 1. Threads
     * are daemons so they never keep the JVM alive, and they run one step below normal priority to
     * stay behind the game threads.
     */
    private static final ExecutorService BAKERS = Executors.newFixedThreadPool(
            Math.max(1, Math.min(3, Runtime.getRuntime().availableProcessors() / 3)),
            runnable -> {
                Thread thread = new Thread(runnable, "buildpaste-preview-baker");
                thread.setDaemon(true);
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            });
    // Per quarter turn, the block shift that keeps the rotated build on its origin cell.
    private static final int[] TURN_SHIFT_X = {0, 1, 1, 0};
    /**
     * Both worldBounds and modelMatrix index these arrays with turns & 3, so the culling boxes and
     * the drawn geometry move by the same amount. For example, a half turn (index 2) adds one
     * block on both X and Z.
     */
    private static final int[] TURN_SHIFT_Z = {0, 0, 1, 1};

    // The decoded cells, indexed by (y * length + z) * width + x.
    record Grid(BlockState[] states, int width, int height, int length) {
        /**
         * Any coordinate outside the grid returns null, the same as an empty cell, so lookups past
         * the edge see air. Example: with width 5 and length 3, cell (2, 1, 1) is at index (1 * 3
         * + 1) * 5 + 2 = 22.
         */
        @Nullable
        BlockState get(int x, int y, int z) {
            if (x < 0 || y < 0 || z < 0 || x >= width || y >= height || z >= length) {
                return null;
            }
            return states[(y * length + z) * width + x];
        }
    }

    /**
     * Pairs a built mesh with the allocator that holds its bytes. Each layer owns exactly one
     * allocator, so close frees both.
     */
    private record BakedLayer(MeshData mesh, ByteBufferBuilder bytes) {
        void close() {
            mesh.close();
            bytes.close();
        }
    }

    /**
     * The unit a baker hands to the render thread. close frees only the CPU-side layers, never the
     * section's GPU buffers, so callers that drop the section must close it themselves. EMPTY
     * stands for a section with nothing to draw or a failed bake; it still counts toward
     * finishedSections.
     */
    private record BakeResult(@Nullable GhostSection section, @Nullable BakedLayer opaque,
                              @Nullable BakedLayer translucent) {
        static final BakeResult EMPTY = new BakeResult(null, null, null);

        void close() {
            if (opaque != null) {
                opaque.close();
            }
            if (translucent != null) {
                translucent.close();
            }
        }

        @Nullable
        public GhostSection section() {
            return section;
        }

        @Nullable
        public BakedLayer opaque() {
            return opaque;
        }

        @Nullable
        public BakedLayer translucent() {
            return translucent;
        }
    }

    final BuildDataStore buildData;
    final Direction4 direction;
    /**
     * Picks the bake path: true fills vertex buffers for draw, false fills the lists for
     * submitFallback.
     */
    final boolean gpu;
    private final GhostQuadCache quadCache;

    final int width;
    final int height;
    final int length;
    /**
     * offsetX and offsetZ are the minimum rotated corner coordinates. Subtracting them maps
     * rotated cells into the grid, and adding them back restores the rotated position.
     */
    final int offsetX;
    final int offsetZ;
    /**
     * The number of sections along each axis, with partial sections rounded up; sectionIndex
     * relies on these counts.
     */
    private final int sectionsX;
    private final int sectionsY;
    private final int sectionsZ;

    /**
     * Hands results from baker threads to the render thread. Only tick and drain remove entries.
     */
    private final ConcurrentLinkedQueue<BakeResult> completed = new ConcurrentLinkedQueue<>();
    /**
     * Counts the prepare task plus each bake that has been submitted but not finished;
     * drainRetired waits for it to reach zero.
     */
    private final AtomicInteger outstanding = new AtomicInteger();
    private volatile boolean closed;
    /**
     * Stays at -1 until the number of sections is known, which keeps isComplete false. It is 0
     * when the data is invalid or preparation failed.
     */
    private volatile int totalSections = -1;
    /**
     * Stays null until decoding has finished, then holds one bit per grid cell, set for each
     * non-empty cell.
     */
    private volatile @Nullable BitSet occupied;

    // Everything below is touched only by the render thread.
    private final List<GhostSection> sections = new ArrayList<>();
    private final List<GhostSection> visible = new ArrayList<>();
    /**
     * Counts every result polled by tick, including empty and failed ones, so isComplete can reach
     * totalSections.
     */
    private int finishedSections;
    private boolean uploadFailed;
    private long memoryBytes;
    long lastUsedFrame;

    GhostBuildMesh(BuildDataStore buildData, Direction4 direction, boolean gpu,
                   GhostQuadCache quadCache, BlockPos origin, Vec3 camera) {
        this.buildData = buildData;
        this.direction = direction;
        this.gpu = gpu;
        this.quadCache = quadCache;

        // The size components are truncated to ints; a non-positive component marks the build
        // invalid below.
        Vector3d size = buildData.getSize();
        int sizeX = (int) size.x;
        int sizeY = (int) size.y;
        int sizeZ = (int) size.z;

        boolean uploadedNorthSouth = buildData.getUploadDirection() == Direction4.NORTH
                || buildData.getUploadDirection() == Direction4.SOUTH;
        PasteRotation rotation = PasteRotation.of(direction, uploadedNorthSouth, sizeX, sizeZ);
        // Rotated corners can land at negative offsets; shift the footprint so its minimum
        // sits at grid (0, 0).
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        // Only the four footprint corners are checked. The min and max of their rotated positions
        // give the extent. For example, corner X values of -1 and 2 give offsetX = -1 and width =
        // 2 - (-1) + 1 = 4. The Math.max guards keep a zero size from producing a corner at -1.
        for (int sx : new int[]{0, Math.max(0, sizeX - 1)}) {
            for (int sz : new int[]{0, Math.max(0, sizeZ - 1)}) {
                minX = Math.min(minX, rotation.dx(sx, sz));
                maxX = Math.max(maxX, rotation.dx(sx, sz));
                minZ = Math.min(minZ, rotation.dz(sx, sz));
                maxZ = Math.max(maxZ, rotation.dz(sx, sz));
            }
        }
        offsetX = minX;
        offsetZ = minZ;
        width = maxX - minX + 1;
        // Clamped so that a negative height cannot produce a negative section count.
        height = Math.max(sizeY, 0);
        length = maxZ - minZ + 1;
        sectionsX = sectionCount(width);
        sectionsY = sectionCount(height);
        sectionsZ = sectionCount(length);

        // Multiplied in long so that large sizes cannot wrap. For example, 2000 × 2000 × 2000 is
        // 8,000,000,000, which exceeds the int range.
        long totalBlocks = (long) sizeX * sizeY * sizeZ;
        boolean valid = sizeX > 0
                && sizeY > 0
                && sizeZ > 0
                && totalBlocks <= Integer.MAX_VALUE / 2
                && buildData.getBlockIds() != null
                && buildData.getBlockIds().size() >= totalBlocks;
        // Invalid data schedules no work. With totalSections at 0 and outstanding at 0, the mesh
        // is complete and retirable at once, with nothing to draw.
        if (!valid) {
            totalSections = 0;
            return;
        }
        // Set before the task is submitted so that drainRetired cannot see zero while prepare is
        // still pending. The finally block in prepare removes this count.
        outstanding.set(1);
        BAKERS.execute(() -> prepare(rotation, sizeX, sizeY, sizeZ, origin, camera));
    }

    /**
     * Ceiling division by the section size. For example, with 16-block sections, 33 blocks gives
     * (33 + 15) >> 4 = 3 sections, and 0 blocks gives 0.
     */
    private static int sectionCount(int blocks) {
        return (blocks + GhostStyle.SECTION_SIZE - 1) >> GhostStyle.SECTION_SHIFT;
    }

    /**
     * Runs on a baker thread. It decodes every source cell into the rotated grid, publishes
     * occupied, and submits one bake per non-empty section.
     */
    private void prepare(PasteRotation rotation, int sizeX, int sizeY, int sizeZ,
                         BlockPos origin, Vec3 camera) {
        try {
            if (closed) {
                return;
            }
            // The loops below fix the source order: X outermost, then Y, then Z, so entry i is
            // cell ((sx * sizeY) + sy) * sizeZ + sz. The constructor already checked that ids
            // holds at least that many entries.
            List<Object> ids = buildData.getBlockIds();
            List<String> data = buildData.getBlockData();
            GhostBlockStateResolver resolver = new GhostBlockStateResolver(direction, buildData.getUploadDirection());
            BlockState[] states = new BlockState[width * height * length];
            BitSet occupiedBits = new BitSet(states.length);
            boolean[] sectionUsed = new boolean[sectionsX * sectionsY * sectionsZ];

            int i = 0;
            for (int sx = 0; sx < sizeX; sx++) {
                for (int sy = 0; sy < sizeY; sy++) {
                    for (int sz = 0; sz < sizeZ; sz++, i++) {
                        // When i is a multiple of 4096, the low twelve bits are zero. Checking
                        // closed only at those points lets a large decode stop early without
                        // reading the volatile flag on every cell.
                        if ((i & 0xFFF) == 0 && closed) {
                            return;
                        }
                        // The data list is optional. When it is null or shorter than ids, the
                        // resolver receives null for that cell.
                        BlockState state = resolver.resolve(ids.get(i),
                                data != null && i < data.size() ? data.get(i) : null);
                        // A null state leaves the cell empty: no bit is set, and the cell does not
                        // mark its section as used.
                        if (state == null) {
                            continue;
                        }
                        int dx = rotation.dx(sx, sz) - offsetX;
                        int dz = rotation.dz(sx, sz) - offsetZ;
                        int index = (sy * length + dz) * width + dx;
                        states[index] = state;
                        occupiedBits.set(index);
                        // Flags the section containing the cell so that only sections with at
                        // least one block are baked.
                        sectionUsed[sectionIndex(dx >> GhostStyle.SECTION_SHIFT, sy >> GhostStyle.SECTION_SHIFT,
                                dz >> GhostStyle.SECTION_SHIFT)] = true;
                    }
                }
            }

            Grid grid = new Grid(states, width, height, length);
            // Published only after the whole grid is filled, so readers see either null or the
            // complete set.
            occupied = occupiedBits;

            // World position of the grid's corner, so sections bake nearest-first.
            double worldX = origin.getX() + (double) offsetX;
            double worldY = origin.getY();
            double worldZ = origin.getZ() + (double) offsetZ;
            // Collected in Y, Z, X order. List.sort is stable, so sections at equal distance keep
            // that order.
            List<int[]> queue = new ArrayList<>();
            for (int sy = 0; sy < sectionsY; sy++) {
                for (int dz = 0; dz < sectionsZ; dz++) {
                    for (int dx = 0; dx < sectionsX; dx++) {
                        if (sectionUsed[sectionIndex(dx, sy, dz)]) {
                            queue.add(new int[]{dx, sy, dz});
                        }
                    }
                }
            }
            // Squared distance from the camera to a point 8 blocks into each section, the middle
            // of a 16-block section. The grid corner is offset without the rotation applied.
            queue.sort(Comparator.comparingDouble(section -> {
                double cx = worldX + (section[0] << GhostStyle.SECTION_SHIFT) + 8 - camera.x;
                double cy = worldY + (section[1] << GhostStyle.SECTION_SHIFT) + 8 - camera.y;
                double cz = worldZ + (section[2] << GhostStyle.SECTION_SHIFT) + 8 - camera.z;
                return cx * cx + cy * cy + cz * cz;
            }));

            // Set before any bake is submitted, so tick cannot report completion while sections
            // are still queued.
            totalSections = queue.size();
            for (int[] section : queue) {
                if (closed) {
                    return;
                }
                // Incremented before execute so the counter never drops to zero while a bake is
                // queued.
                outstanding.incrementAndGet();
                BAKERS.execute(() -> bakeSection(grid, section[0], section[1], section[2]));
            }
        } catch (Throwable t) {
            // On failure, totalSections becomes 0, so isComplete no longer waits on sections that
            // were never queued.
            Buildpaste.LOGGER.error("Failed to prepare the build preview", t);
            totalSections = 0;
        } finally {
            // Balances the count of 1 set in the constructor, including on early return or error.
            outstanding.decrementAndGet();
        }
    }

    /**
     * The same Y, Z, X layout as Grid, measured in sections rather than blocks.
     */
    private int sectionIndex(int sx, int sy, int sz) {
        return (sy * sectionsZ + sz) * sectionsX + sx;
    }

    private void bakeSection(Grid grid, int sx, int sy, int sz) {
        try {
            if (closed) {
                return;
            }
            BakeResult result = gpu ? bakeToBuffers(grid, sx, sy, sz) : bakeToLists(grid, sx, sy, sz);
            // close may have run while this bake was in progress, and its drain would not see this
            // result, so the result frees itself here instead of being queued.
            if (closed) {
                result.close();
                return;
            }
            completed.add(result);
        } catch (Throwable t) {
            Buildpaste.LOGGER.error("Failed to bake a build preview section", t);
            // A failed bake still queues EMPTY so that finishedSections can reach totalSections.
            completed.add(BakeResult.EMPTY);
        } finally {
            outstanding.decrementAndGet();
        }
    }

    // GPU path: bake straight into upload-ready vertex buffers.
    private BakeResult bakeToBuffers(Grid grid, int sx, int sy, int sz) {
        ByteBufferBuilder opaqueBytes = new ByteBufferBuilder(256 * 1024);
        ByteBufferBuilder translucentBytes = new ByteBufferBuilder(32 * 1024);
        MeshData opaqueMesh = null;
        MeshData translucentMesh = null;
        // Becomes true only once the result owns the meshes and allocators. Until then, the
        // finally block frees everything, including after an exception.
        boolean handedOver = false;
        try {
            BufferBuilder opaqueBuilder = new BufferBuilder(opaqueBytes,
                    PrimitiveTopology.QUADS, DefaultVertexFormat.BLOCK);
            BufferBuilder translucentBuilder = new BufferBuilder(translucentBytes,
                    PrimitiveTopology.QUADS, DefaultVertexFormat.BLOCK);
            GhostSectionBaker.Bounds bounds = GhostSectionBaker.bake(grid, sx, sy, sz, quadCache,
                    new GhostSectionBaker.BufferSink(opaqueBuilder),
                    new GhostSectionBaker.BufferSink(translucentBuilder));
            // Null bounds mean the section produced nothing, and both allocators are freed in the
            // finally block.
            if (bounds == null) {
                return BakeResult.EMPTY;
            }
            // build returns null for a layer that received no vertices; the matching allocator is
            // then freed in the finally block.
            opaqueMesh = opaqueBuilder.build();
            translucentMesh = translucentBuilder.build();
            if (opaqueMesh == null && translucentMesh == null) {
                return BakeResult.EMPTY;
            }
            BakeResult result = new BakeResult(
                    new GhostSection(bounds),
                    opaqueMesh == null ? null : new BakedLayer(opaqueMesh, opaqueBytes),
                    translucentMesh == null ? null : new BakedLayer(translucentMesh, translucentBytes));
            handedOver = true;
            return result;
        } finally {
            if (!handedOver) {
                if (opaqueMesh != null) {
                    opaqueMesh.close();
                }
                if (translucentMesh != null) {
                    translucentMesh.close();
                }
                opaqueBytes.close();
                translucentBytes.close();
            } else {
                // Each baked layer owns its allocator; reclaim the ones that stayed empty.
                if (opaqueMesh == null) {
                    opaqueBytes.close();
                }
                if (translucentMesh == null) {
                    translucentBytes.close();
                }
            }
        }
    }

    // Fallback path: quad and face lists, emitted later through submitFallback.
    private BakeResult bakeToLists(Grid grid, int sx, int sy, int sz) {
        // No native memory is held here, so the empty case just returns EMPTY with nothing to
        // free.
        GhostSectionBaker.ListSink opaque = new GhostSectionBaker.ListSink();
        GhostSectionBaker.ListSink translucent = new GhostSectionBaker.ListSink();
        GhostSectionBaker.Bounds bounds = GhostSectionBaker.bake(grid, sx, sy, sz, quadCache, opaque, translucent);
        if (bounds == null || (opaque.isEmpty() && translucent.isEmpty())) {
            return BakeResult.EMPTY;
        }
        GhostSection section = new GhostSection(bounds);
        // The growable lists are frozen into arrays, which emitLayer then iterates on the render
        // thread.
        section.opaque.quads = opaque.quads.toArray(new GhostSection.Quad[0]);
        section.opaque.faces = opaque.faces.toArray(new GhostSection.Face[0]);
        section.translucent.quads = translucent.quads.toArray(new GhostSection.Quad[0]);
        section.translucent.faces = translucent.faces.toArray(new GhostSection.Face[0]);
        return new BakeResult(section, null, null);
    }

    // Render thread: upload a few finished sections, then yield for the frame.
    void tick() {
        long deadline = System.nanoTime() + GhostStyle.UPLOAD_BUDGET_NANOS;
        int uploads = 0;
        BakeResult result;
        // At least one result is handled per call, because the budget check comes after
        // processing. Whatever is left waits for the next tick.
        while ((result = completed.poll()) != null) {
            try {
                GhostSection section = result.section();
                if (section != null) {
                    // Creates a GPU buffer for each layer that has a mesh. A layer without one
                    // keeps a null vertexBuffer, which drawSections skips.
                    if (result.opaque() != null) {
                        upload(section.opaque, result.opaque().mesh());
                    }
                    if (result.translucent() != null) {
                        upload(section.translucent, result.translucent().mesh());
                    }
                    // Sections whose layers ended up empty are not added to sections.
                    if (section.hasGeometry()) {
                        sections.add(section);
                        memoryBytes += section.memoryBytes();
                    }
                }
            } catch (Throwable t) {
                // Only the first failure is logged, so one repeating error does not flood the log
                // each frame.
                if (!uploadFailed) {
                    uploadFailed = true;
                    Buildpaste.LOGGER.error("Failed to upload a build preview section", t);
                }
                // Frees whatever GPU buffer was already created for the failed section.
                if (result.section() != null) {
                    result.section().close();
                }
            } finally {
                // Always frees the CPU-side mesh data, once the GPU buffer has been created from
                // it or the upload has failed.
                result.close();
                // Every polled result counts, including EMPTY and failed uploads.
                finishedSections++;
            }
            if (++uploads >= GhostStyle.MAX_UPLOADS_PER_FRAME || System.nanoTime() > deadline) {
                break;
            }
        }
    }

    /**
     * Only the vertex data becomes a per-section buffer. Indices come from the shared sequential
     * buffer bound in draw, so only their count is kept.
     */
    private static void upload(GhostSection.Layer layer, MeshData mesh) {
        layer.vertexBuffer = RenderSystem.getDevice().createBuffer(
                () -> "Buildpaste preview section", 32, mesh.vertexBuffer());
        layer.indexCount = mesh.drawState().indexCount();
    }

    /**
     * Stays false while totalSections is -1. For invalid data, 0 >= 0 makes the mesh complete
     * immediately.
     */
    boolean isComplete() {
        return totalSections >= 0 && finishedSections >= totalSections;
    }

    @Nullable
    BitSet occupied() {
        return occupied;
    }

    boolean hasUploadFailed() {
        return uploadFailed;
    }

    long memoryBytes() {
        return memoryBytes;
    }

    /**
     * Mirrors modelMatrix: shift by the grid offset, rotate by quarter turns, then move to the
     * origin plus the turn shift. The & 3 maps any int into 0 to 3; for example, -1 & 3 = 3.
     * Example for case 1 with zero offsets: local X [0, 2] and Z [0, 3] become X [-3, 0] and Z [0,
     * 2], then shift by origin + (1, 0).
     */
    private AABB worldBounds(AABB local, BlockPos origin, int turns) {
        double minX = local.minX + offsetX;
        double maxX = local.maxX + offsetX;
        double minZ = local.minZ + offsetZ;
        double maxZ = local.maxZ + offsetZ;
        double rotatedMinX;
        double rotatedMaxX;
        double rotatedMinZ;
        double rotatedMaxZ;
        switch (turns & 3) {
            case 1 -> {
                rotatedMinX = -maxZ;
                rotatedMaxX = -minZ;
                rotatedMinZ = minX;
                rotatedMaxZ = maxX;
            }
            case 2 -> {
                rotatedMinX = -maxX;
                rotatedMaxX = -minX;
                rotatedMinZ = -maxZ;
                rotatedMaxZ = -minZ;
            }
            case 3 -> {
                rotatedMinX = minZ;
                rotatedMaxX = maxZ;
                rotatedMinZ = -maxX;
                rotatedMaxZ = -minX;
            }
            default -> {
                rotatedMinX = minX;
                rotatedMaxX = maxX;
                rotatedMinZ = minZ;
                rotatedMaxZ = maxZ;
            }
        }
        double baseX = origin.getX() + TURN_SHIFT_X[turns & 3];
        double baseZ = origin.getZ() + TURN_SHIFT_Z[turns & 3];
        return new AABB(
                baseX + rotatedMinX, origin.getY() + local.minY, baseZ + rotatedMinZ,
                baseX + rotatedMaxX, origin.getY() + local.maxY, baseZ + rotatedMaxZ);
    }

    /**
     * Squared distance from the camera to the nearest point of the box, or 0 when the camera is
     * inside it. For example, a camera at x = 10 and a box spanning 12 to 20 gives dx = 2.
     */
    private static double distanceSq(AABB box, Vec3 camera) {
        double dx = camera.x < box.minX ? box.minX - camera.x : camera.x > box.maxX ? camera.x - box.maxX : 0;
        double dy = camera.y < box.minY ? box.minY - camera.y : camera.y > box.maxY ? camera.y - box.maxY : 0;
        double dz = camera.z < box.minZ ? box.minZ - camera.z : camera.z > box.maxZ ? camera.z - box.maxZ : 0;
        return dx * dx + dy * dy + dz * dz;
    }

    // Fill the visible list for this camera; returns the largest index count of a visible mesh.
    private int cull(CameraRenderState cameraState, Minecraft minecraft, BlockPos origin, int turns) {
        visible.clear();
        if (sections.isEmpty()) {
            return 0;
        }
        Vec3 camera = cameraState.pos;
        Frustum frustum = cameraState.cullFrustum;
        AABB buildBounds = worldBounds(new AABB(0, 0, 0, width, height, length), origin, turns);
        if (frustum != null && !frustum.isVisible(buildBounds)) {
            return 0;
        }
        // Render distance in chunks times 16 blocks, plus extra headroom. For example, 12 chunks
        // gives 192 blocks plus GhostStyle.EXTRA_DRAW_DISTANCE.
        int maxDistance = minecraft.options.renderDistance().get() * 16 + GhostStyle.EXTRA_DRAW_DISTANCE;
        double maxDistanceSq = (double) maxDistance * maxDistance;
        int maxIndices = 0;
        for (GhostSection section : sections) {
            AABB bounds = worldBounds(section.localBounds, origin, turns);
            if (distanceSq(bounds, camera) > maxDistanceSq) {
                continue;
            }
            if (frustum != null && !frustum.isVisible(bounds)) {
                continue;
            }
            visible.add(section);
            // Keeps the largest index count over both layers, so a single shared index buffer can
            // serve every visible draw.
            maxIndices = Math.max(maxIndices, Math.max(section.opaque.indexCount, section.translucent.indexCount));
        }
        return maxIndices;
    }

    /**
     * JOML post-multiplies, so a vertex is first shifted by the grid offset, then rotated by
     * -quarter × 90° about Y, then moved to the origin plus the turn shift, relative to the
     * camera. For quarter 1, (x, z) becomes (-z, x), matching case 1 of worldBounds.
     */
    private Matrix4f modelMatrix(Matrix4f target, BlockPos origin, Vec3 camera, int turns) {
        int quarter = turns & 3;
        return target
                .translate((float) (origin.getX() + TURN_SHIFT_X[quarter] - camera.x),
                        (float) (origin.getY() - camera.y),
                        (float) (origin.getZ() + TURN_SHIFT_Z[quarter] - camera.z))
                .rotateY((float) (-quarter * Math.PI / 2))
                .translate(offsetX, 0, offsetZ);
    }

    /**
     * When openPass is null, a pass on the main render target is created and closed here;
     * otherwise the caller's pass is used and left open.
     */
    void draw(@Nullable RenderPass openPass, CameraRenderState cameraState, Minecraft minecraft,
              BlockPos origin, int turns, @Nullable GhostGroundOverlay overlay, float fade) {
        int maxIndices = cull(cameraState, minecraft, origin, turns);
        // Nothing visible means nothing to draw, so the overlay is skipped too.
        if (visible.isEmpty() || maxIndices == 0) {
            return;
        }
        if (overlay != null) {
            // The overlay draws with the sequential index buffer too, so size the shared buffer
            // to the largest mesh that will bind it this frame.
            maxIndices = Math.max(maxIndices, overlay.maxIndexCount());
        }

        Matrix4f modelView = modelMatrix(new Matrix4f(cameraState.viewRotationMatrix), origin, cameraState.pos, turns);
        GpuBufferSlice transforms = RenderSystem.getDynamicUniforms().writeTransform(
                modelView,
                new Vector4f(1, 1, 1, GhostStyle.OPACITY * fade),
                new Vector3f(),
                new Matrix4f());
        RenderSystem.AutoStorageIndexBuffer indices = RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS);
        GpuBuffer indexBuffer = indices.getBuffer(maxIndices);
        AbstractTexture blockAtlas = minecraft.getTextureManager().getTexture(TextureAtlas.LOCATION_BLOCKS);
        SamplerCache samplers = RenderSystem.getSamplerCache();

        // A null resource in try-with-resources is not closed, so a pass supplied by the caller
        // stays open.
        try (RenderPass ownedPass = openPass == null ? createPass(minecraft) : null) {
            RenderPass pass = openPass != null ? openPass : ownedPass;
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("Sampler0", blockAtlas.getTextureView(),
                    samplers.getSampler(AddressMode.CLAMP_TO_EDGE, AddressMode.CLAMP_TO_EDGE,
                            FilterMode.LINEAR, FilterMode.NEAREST, true));
            pass.setUniform("Sampler2", minecraft.gameRenderer.lightmap(),
                    samplers.getClampToEdge(FilterMode.LINEAR));
            pass.setIndexBuffer(indexBuffer, indices.type());
            if (overlay != null) {
                overlay.drawGrid(pass, indexBuffer, indices.type(), cameraState, origin, fade);
            }
            pass.setUniform("DynamicTransforms", transforms);
            // Depth pre-pass: write the opaque blocks' depth without color.
            pass.setPipeline(GhostPipelines.depthOnly());
            // Draws only the opaque layers, so the translucent layer never writes depth in this
            // step.
            drawSections(pass, false);
            // Color pass: only the front-most surfaces pass the depth test.
            pass.setPipeline(GhostPipelines.color());
            drawSections(pass, false);
            // The translucent layers are drawn after all opaque layers, against the depth laid
            // down in the pre-pass.
            drawSections(pass, true);
            if (overlay != null) {
                pass.setPipeline(GhostPipelines.marks());
                overlay.drawMarks(pass, indexBuffer, indices.type(), cameraState, origin, fade);
            }
        }
    }

    /**
     * Targets the main render target's color and depth views, with empty clear values, so it draws
     * over the existing frame.
     */
    private static RenderPass createPass(Minecraft minecraft) {
        RenderTarget target = minecraft.gameRenderer.mainRenderTarget();
        return RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                () -> "Buildpaste build preview",
                target.getColorTextureView(), Optional.empty(),
                target.getDepthTextureView(), OptionalDouble.empty());
    }

    /**
     * A layer has no vertexBuffer when it had no mesh or the mesh was baked on the list path.
     */
    private void drawSections(RenderPass pass, boolean translucent) {
        for (GhostSection section : visible) {
            GhostSection.Layer layer = translucent ? section.translucent : section.opaque;
            if (layer.vertexBuffer == null) {
                continue;
            }
            pass.setVertexBuffer(0, layer.vertexBuffer.slice());
            pass.drawIndexed(layer.indexCount, 1, 0, 0, 0);
        }
    }

    // Fallback path: submit the list-baked sections as custom geometry.
    void submitFallback(LevelRenderContext context, CameraRenderState cameraState, Minecraft minecraft,
                        BlockPos origin, int turns, float fade) {
        // The index count is ignored here because this path submits vertices without an index
        // buffer.
        cull(cameraState, minecraft, origin, turns);
        if (visible.isEmpty()) {
            return;
        }
        Matrix4f base = modelMatrix(new Matrix4f(), origin, cameraState.pos, turns);
        // Puts the alpha in the top byte of an ARGB int. For example, OPACITY × fade = 0.5 gives
        // round(127.5) = 128, shifted left by 24.
        int alpha = Math.round(GhostStyle.OPACITY * fade * 255.0f) << 24;
        // The callback may run after a later cull has cleared or refilled visible, so it works
        // from a copy.
        List<GhostSection> snapshot = List.copyOf(visible);
        context.submitNodeCollector().submitCustomGeometry(
                context.poseStack(), RenderTypes.translucentMovingBlock(),
                (pose, consumer) -> {
                    // These objects are created once per callback and reused for every quad and
                    // vertex emitted.
                    QuadInstance instance = new QuadInstance();
                    instance.setLightCoords(GhostStyle.LIGHT);
                    instance.setOverlayCoords(OverlayTexture.NO_OVERLAY);
                    PoseStack stack = new PoseStack();
                    Vector3f position = new Vector3f();
                    for (GhostSection section : snapshot) {
                        emitLayer(consumer, section.opaque, base, stack, position, instance, alpha);
                    }
                    for (GhostSection section : snapshot) {
                        emitLayer(consumer, section.translucent, base, stack, position, instance, alpha);
                    }
                });
    }

    /**
     * Quads go out as baked quads, placed by translating the pose to each quad's cell. Faces go
     * out as four raw vertices each, transformed directly by base.
     */
    private static void emitLayer(VertexConsumer consumer, GhostSection.Layer layer, Matrix4f base,
                                  PoseStack stack, Vector3f position, QuadInstance instance, int alpha) {
        Matrix4f matrix = stack.last().pose();
        for (GhostSection.Quad quad : layer.quads) {
            // Resetting to base before each translation keeps one quad's offset from carrying over
            // into the next.
            matrix.set(base).translate(quad.x(), quad.y(), quad.z());
            instance.setColor(alpha | quad.rgb());
            consumer.putBakedQuad(stack.last(), quad.quad(), instance);
        }
        for (GhostSection.Face face : layer.faces) {
            int color = alpha | face.rgb();
            float[] xyz = face.xyz();
            float[] uv = face.uv();
            // Each face stores four corners: three floats each in xyz and two floats each in uv.
            for (int i = 0; i < 4; i++) {
                base.transformPosition(xyz[i * 3], xyz[i * 3 + 1], xyz[i * 3 + 2], position);
                consumer.addVertex(position.x, position.y, position.z, color,
                        uv[i * 2], uv[i * 2 + 1], OverlayTexture.NO_OVERLAY,
                        GhostStyle.LIGHT, face.nx(), face.ny(), face.nz());
            }
        }
    }

    /**
     * Sets closed first so that workers stop early and free results they finish from now on. drain
     * then frees what was already queued.
     */
    void close() {
        closed = true;
        drain();
        for (GhostSection section : sections) {
            section.close();
        }
        sections.clear();
        visible.clear();
        memoryBytes = 0;
    }

    // Render thread: close results that finished while this mesh was on the way out. Returns
    // true once no background bake can still produce anything.
    boolean drainRetired() {
        drain();
        return outstanding.get() == 0 && completed.isEmpty();
    }

    /**
     * Frees both the section's GPU buffers and the CPU-side mesh data of every queued result.
     */
    private void drain() {
        BakeResult result;
        while ((result = completed.poll()) != null) {
            if (result.section() != null) {
                result.section().close();
            }
            result.close();
        }
    }
}
