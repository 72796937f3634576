package com.peldenix.buildpaste.rendering.ghost;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Ground highlights of the build preview: the footprint of the build volume (a fill and its edge
 * lines, lifted by GRID_LIFT) and marks on the world blocks that the build's occupied cells would
 * collide with.
 *
 * All geometry is quads relative to the preview origin. The GPU path uploads them into vertex
 * buffers drawn with the marks pipeline; the fallback path submits them as custom geometry.
 */
final class GhostGroundOverlay {
    /** Four corners of xyz, and the color of the quad. */
    private record Quad(float[] xyz, int argb) {
    }

    // The mesh and origin the footprint and the collision scan belong to.
    @Nullable
    private GhostBuildMesh mesh;
    private BlockPos origin = BlockPos.ZERO;
    private boolean gpu;

    private List<Quad> grid = List.of();
    private List<Quad> marks = List.of();
    @Nullable
    private GpuBuffer gridBuffer;
    @Nullable
    private GpuBuffer marksBuffer;

    /**
     * The running scan: the next occupied cell to check and the marks found so far. A finished scan
     * replaces the shown marks, and the next one starts COLLISION_RESCAN_FRAMES after the last began.
     */
    private int scanCursor;
    private boolean scanDone;
    private long scanStartFrame;
    private final List<Quad> found = new ArrayList<>();

    void update(GhostBuildMesh mesh, BlockPos origin, @Nullable Level level, long frame, boolean gpu) {
        // Another angle, build, origin or path starts over with a new footprint and a fresh scan.
        if (mesh != this.mesh || !origin.equals(this.origin) || gpu != this.gpu) {
            reset();
            this.mesh = mesh;
            this.origin = origin;
            this.gpu = gpu;
            grid = footprint(mesh);
            scanStartFrame = frame;
            if (gpu) {
                gridBuffer = upload("Buildpaste preview grid", grid);
            }
        }
        // The occupied cells are known only once the mesh's prepare task has run.
        BitSet occupied = mesh.occupied();
        if (occupied == null || level == null) {
            return;
        }
        if (scanDone) {
            if (frame - scanStartFrame < GhostStyle.COLLISION_RESCAN_FRAMES) {
                return;
            }
            scanDone = false;
            scanCursor = 0;
            scanStartFrame = frame;
        }
        int area = mesh.width * mesh.length;
        for (int checks = 0; checks < GhostStyle.COLLISION_CHECKS_PER_FRAME; checks++) {
            int index = occupied.nextSetBit(scanCursor);
            if (index < 0) {
                finishScan();
                return;
            }
            scanCursor = index + 1;
            // Occupied bits use the grid index (y * length + z) * width + x.
            int x = mesh.offsetX + index % mesh.width;
            int y = index / area;
            int z = mesh.offsetZ + index / mesh.width % mesh.length;
            BlockPos pos = origin.offset(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) {
                continue;
            }
            // Blocks without a shape, like fluids, are replaced freely and get no mark.
            for (AABB box : state.getShape(level, pos).toAabbs()) {
                addBox(found, box.move(x, y, z).inflate(GhostStyle.COLLISION_INFLATE), GhostStyle.COLLISION_ARGB);
            }
        }
    }

    private void finishScan() {
        scanDone = true;
        marks = List.copyOf(found);
        found.clear();
        if (marksBuffer != null) {
            marksBuffer.close();
        }
        marksBuffer = gpu ? upload("Buildpaste preview marks", marks) : null;
    }

    /** The rotated build's footprint on the origin's level: the fill, then four edge lines. */
    private static List<Quad> footprint(GhostBuildMesh mesh) {
        float x0 = mesh.offsetX;
        float z0 = mesh.offsetZ;
        float x1 = x0 + mesh.width;
        float z1 = z0 + mesh.length;
        float w = GhostStyle.GRID_LINE_WIDTH;
        int line = GhostStyle.GRID_LINE_ARGB;
        return List.of(
                flat(x0, z0, x1, z1, GhostStyle.GRID_FILL_ARGB),
                flat(x0, z0, x1, z0 + w, line),
                flat(x0, z1 - w, x1, z1, line),
                flat(x0, z0 + w, x0 + w, z1 - w, line),
                flat(x1 - w, z0 + w, x1, z1 - w, line));
    }

    private static Quad flat(float x0, float z0, float x1, float z1, int argb) {
        float y = GhostStyle.GRID_LIFT;
        return new Quad(new float[]{x0, y, z0, x0, y, z1, x1, y, z1, x1, y, z0}, argb);
    }

    /** The six faces of a box. */
    private static void addBox(List<Quad> into, AABB box, int argb) {
        float x0 = (float) box.minX, y0 = (float) box.minY, z0 = (float) box.minZ;
        float x1 = (float) box.maxX, y1 = (float) box.maxY, z1 = (float) box.maxZ;
        into.add(new Quad(new float[]{x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1}, argb));
        into.add(new Quad(new float[]{x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0}, argb));
        into.add(new Quad(new float[]{x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0}, argb));
        into.add(new Quad(new float[]{x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1}, argb));
        into.add(new Quad(new float[]{x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0}, argb));
        into.add(new Quad(new float[]{x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1}, argb));
    }

    @Nullable
    private static GpuBuffer upload(String label, List<Quad> quads) {
        if (quads.isEmpty()) {
            return null;
        }
        try (ByteBufferBuilder bytes = new ByteBufferBuilder(quads.size() * 4 * 16)) {
            BufferBuilder builder = new BufferBuilder(bytes, PrimitiveTopology.QUADS, DefaultVertexFormat.POSITION_COLOR);
            for (Quad quad : quads) {
                float[] xyz = quad.xyz();
                for (int i = 0; i < 4; i++) {
                    builder.addVertex(xyz[i * 3], xyz[i * 3 + 1], xyz[i * 3 + 2]).setColor(quad.argb());
                }
            }
            try (MeshData mesh = builder.build()) {
                return RenderSystem.getDevice().createBuffer(() -> label, 32, mesh.vertexBuffer());
            }
        }
    }

    /** The largest index count a draw of this overlay needs from the shared quad index buffer. */
    int maxIndexCount() {
        return Math.max(grid.size(), marks.size()) * 6;
    }

    void drawGrid(RenderPass pass, GpuBuffer indexBuffer, VertexFormat.IndexType indexType,
                  CameraRenderState cameraState, BlockPos origin, float fade) {
        draw(pass, gridBuffer, grid.size(), indexBuffer, indexType, cameraState, origin, fade);
    }

    void drawMarks(RenderPass pass, GpuBuffer indexBuffer, VertexFormat.IndexType indexType,
                   CameraRenderState cameraState, BlockPos origin, float fade) {
        draw(pass, marksBuffer, marks.size(), indexBuffer, indexType, cameraState, origin, fade);
    }

    private static void draw(RenderPass pass, @Nullable GpuBuffer buffer, int quads, GpuBuffer indexBuffer,
                             VertexFormat.IndexType indexType, CameraRenderState cameraState, BlockPos origin, float fade) {
        if (buffer == null) {
            return;
        }
        // The overlay sets its own pipeline and transform; the mesh sets its own again after the grid.
        Vec3 camera = cameraState.pos;
        Matrix4f modelView = new Matrix4f(cameraState.viewRotationMatrix).translate(
                (float) (origin.getX() - camera.x), (float) (origin.getY() - camera.y), (float) (origin.getZ() - camera.z));
        pass.setPipeline(GhostPipelines.marks());
        pass.setUniform("DynamicTransforms", RenderSystem.getDynamicUniforms().writeTransform(
                modelView, new Vector4f(1, 1, 1, fade), new Vector3f(), new Matrix4f()));
        pass.setIndexBuffer(indexBuffer, indexType);
        pass.setVertexBuffer(0, buffer.slice());
        pass.drawIndexed(quads * 6, 1, 0, 0, 0);
    }

    void submitFallback(LevelRenderContext context, Vec3 camera, BlockPos origin, float fade) {
        Matrix4f base = new Matrix4f().translation(
                (float) (origin.getX() - camera.x), (float) (origin.getY() - camera.y), (float) (origin.getZ() - camera.z));
        submit(context, RenderTypes.debugQuads(), grid, base, fade);
        submit(context, RenderTypes.debugFilledBox(), marks, base, fade);
    }

    private static void submit(LevelRenderContext context, RenderType type, List<Quad> quads, Matrix4f base, float fade) {
        if (quads.isEmpty()) {
            return;
        }
        // The lists are never changed in place, so the callback still sees this frame's quads when
        // it runs later.
        context.submitNodeCollector().submitCustomGeometry(context.poseStack(), type, (pose, consumer) -> {
            Vector3f position = new Vector3f();
            for (Quad quad : quads) {
                // The fade scales the quad's own alpha: a fill of 0x22 at half fade gets 0x11.
                int argb = Math.round((quad.argb() >>> 24) * fade) << 24 | quad.argb() & 0xFFFFFF;
                float[] xyz = quad.xyz();
                for (int i = 0; i < 4; i++) {
                    base.transformPosition(xyz[i * 3], xyz[i * 3 + 1], xyz[i * 3 + 2], position);
                    consumer.addVertex(position.x, position.y, position.z).setColor(argb);
                }
            }
        });
    }

    /** Frees the buffers and forgets the footprint, the marks and the scan. */
    void reset() {
        if (gridBuffer != null) {
            gridBuffer.close();
        }
        if (marksBuffer != null) {
            marksBuffer.close();
        }
        gridBuffer = null;
        marksBuffer = null;
        mesh = null;
        grid = List.of();
        marks = List.of();
        found.clear();
        scanCursor = 0;
        scanDone = false;
    }
}
