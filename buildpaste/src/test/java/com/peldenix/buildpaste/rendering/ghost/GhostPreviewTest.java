package com.peldenix.buildpaste.rendering.ghost;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldenix.buildpaste.TestHost;
import com.peldenix.buildpaste.firebase.Firebase;
import com.peldenix.buildpaste.rendering.RenderHandler;
import com.mojang.renderpearl.api.buffers.GpuBuffer;

import host.Host;
import host.RenderFrames;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The preview of a small build on the GPU path: its mesh, a turn, and the ground overlay. */
class GhostPreviewTest {
    /** A 3x2x2 build uploaded facing north, one digit a cell (x-major, then y, then z): 0 air, 1 stone, 3 cobblestone. */
    private static final String CELLS = "110010101303";

    @BeforeAll
    static void start() throws IOException {
        TestHost.start(false);
        Files.writeString(TestHost.data.resolve("builds/ghost.json"), "{\"size\": {\"x\": 3, \"y\": 2, \"z\": 2}, \"uploadDirection\": \"north\", \"blockIds\": "
                + Arrays.toString(CELLS.chars().map(c -> c - '0').toArray()) + "}");
        Files.writeString(TestHost.data.resolve("accounts/" + Host.player().getStringUUID() + ".json"), "{\"selectedBuildId\": \"ghost\"}");
    }

    /** Loads the build with a fresh placer where the player stands, looking south, and renders until it shows. */
    private static RenderFrames.Frame load(String x) {
        TestHost.act("give air", "tick", "tp " + x + " 64 0.5", "give buildpaste:build_placer", "tick", "look 0 60", "attack", "tick 2", "render 20");
        return RenderFrames.frame();
    }

    private static boolean occupied(int x, int y, int z) {
        return x >= 0 && y >= 0 && z >= 0 && x < 3 && y < 2 && z < 2 && CELLS.charAt((x * 2 + y) * 2 + z) != '0';
    }

    private static Set<GpuBuffer> sections(RenderFrames.Frame frame) {
        return frame.buffers.keySet().stream().filter(b -> b.label().endsWith("section")).collect(Collectors.toSet());
    }

    private static float[] box(BlockPos o, int x0, int y0, int z0, int x1, int y1, int z1) {
        return new float[]{o.getX() + x0, o.getY() + y0, o.getZ() + z0, o.getX() + x1, o.getY() + y1, o.getZ() + z1};
    }

    @Test
    void smallBuildDrawsOneQuadPerVisibleFaceWhereItGoes() {
        RenderFrames.Frame frame = load("0.5");
        int faces = 0;
        for (int i = 0; i < 12; i++) {
            int x = i / 4, y = i / 2 % 2, z = i % 2;
            if (occupied(x, y, z)) {
                faces += (occupied(x - 1, y, z) ? 0 : 1) + (occupied(x + 1, y, z) ? 0 : 1) + (occupied(x, y - 1, z) ? 0 : 1)
                        + (occupied(x, y + 1, z) ? 0 : 1) + (occupied(x, y, z - 1) ? 0 : 1) + (occupied(x, y, z + 1) ? 0 : 1);
            }
        }
        // Block vertices are 32 bytes: position, colour, uv, light, normal.
        assertEquals(4 * faces, sections(frame).stream().mapToLong(b -> b.size() / 32).sum(), frame.summary());
        assertEquals(faces, (int) frame.drawn.get("section")[0], frame.summary());
        // Facing south, the build's x runs east to west of the origin's column, its z southwards.
        assertArrayEquals(box(RenderHandler.startPreviewPosition, -3, 0, 0, 0, 2, 2), frame.bounds.get("section"), 0.01F);
    }

    @Test
    void turnDrawsTheLastCompleteMeshTurnedUntilTheNewOneIsComplete() {
        RenderFrames.Frame before = load("20.5");
        // The west mesh's bake waits on its first cell until the first turned frame is drawn.
        CountDownLatch drawn = new CountDownLatch(1);
        List<Object> ids = Firebase.getLocallyStoredBuildData("ghost").getBlockIds();
        Object first = ids.get(0);
        ids.set(0, new Object() {
            @Override
            public String toString() {
                try {
                    drawn.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return first.toString();
            }
        });
        RenderFrames.Frame turned;
        try {
            TestHost.act("use", "tick", "render 1");
            turned = RenderFrames.frame();
        } finally {
            drawn.countDown();
            ids.set(0, first);
        }
        TestHost.act("render 2");
        RenderFrames.Frame after = RenderFrames.frame();
        // The right click turns south to west. The first frame draws the south mesh's own buffers turned
        // onto the west footprint; once baked, the west mesh draws in the same place.
        assertEquals(sections(before), sections(turned));
        assertTrue(Collections.disjoint(sections(before), sections(after)));
        assertArrayEquals(box(RenderHandler.startPreviewPosition, -1, 0, -3, 1, 2, 0), turned.bounds.get("section"), 0.01F);
        assertArrayEquals(turned.bounds.get("section"), after.bounds.get("section"), 0.01F);
    }

    @Test
    void overlayShowsTheFootprintAndMarksOnlyABlockInAnOccupiedCell() {
        RenderFrames.Frame frame = load("40.5");
        BlockPos o = RenderHandler.startPreviewPosition;
        assertArrayEquals(box(o, -3, 0, 0, 0, 0, 2), frame.bounds.get("grid"), 0.01F);
        assertFalse(frame.drawn.containsKey("marks"), frame.summary());

        // Stone in the build's cell (0, 0, 0), in its empty cell (1, 0, 1), and just outside it.
        String[] cells = {(o.getX() - 3) + " " + o.getY() + " " + o.getZ(), (o.getX() - 2) + " " + o.getY() + " " + (o.getZ() + 1),
                (o.getX() - 4) + " " + o.getY() + " " + o.getZ()};
        for (String cell : cells) {
            TestHost.act("/_fillbuild " + cell + " " + cell + " stone");
        }
        TestHost.act("tick", "render " + (GhostStyle.COLLISION_RESCAN_FRAMES + 2));
        frame = RenderFrames.frame();
        assertEquals(6, (int) frame.drawn.get("marks")[0], frame.summary());
        assertArrayEquals(box(o, -3, 0, 0, -2, 1, 1), frame.bounds.get("marks"), 0.01F);

        // Removed again, the mark goes with the next scan.
        for (String cell : cells) {
            TestHost.act("/_fillbuild " + cell + " " + cell + " air");
        }
        TestHost.act("tick", "render " + (GhostStyle.COLLISION_RESCAN_FRAMES + 2));
        assertFalse(RenderFrames.frame().drawn.containsKey("marks"), RenderFrames.frame().summary());
    }
}
