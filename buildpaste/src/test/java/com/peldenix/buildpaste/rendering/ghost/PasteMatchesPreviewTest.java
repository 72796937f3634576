package com.peldenix.buildpaste.rendering.ghost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldenix.buildpaste.TestHost;
import com.peldenix.buildpaste.firebase.Firebase;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.rendering.RenderHandler;

import host.Host;

import java.util.BitSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * A Build Placer paste lands cell for cell where the preview's mesh draws the build, in every direction,
 * with wall torches against a block and beds whole.
 */
class PasteMatchesPreviewTest {

    private static final Pattern FACING = Pattern.compile("facing=(\\w+)");

    @Test
    void pasteInEveryDirectionFillsThePreviewsCellsWithBlocksAttached() throws Exception {
        TestHost.start(false);
        // The house was uploaded facing north, the large build (a bed and a wall torch) facing east.
        for (String id : new String[] {"qRi3mpfl4inn4juICRJO", "6bRrnGATgu7b2DFCFGjc"}) {
            TestHost.selectOnAccount(id);
            TestHost.act("give air", "tick", "give buildpaste:build_placer", "tick", "look 0 60", "attack", "tick 2");
            // A right click turns the preview a quarter.
            for (int turn = 0; turn < 4; turn++) {
                assertPasteMatchesPreview(id);
                TestHost.act("/undopaste", "use", "tick");
            }
        }
    }

    private static void assertPasteMatchesPreview(String id) {
        BlockPos origin = RenderHandler.startPreviewPosition;
        GhostBuildMesh mesh = new GhostBuildMesh(Firebase.getLocallyStoredBuildData(id),
                RenderHandler.renderDirection, false, new GhostQuadCache(Minecraft.getInstance()), origin, Vec3.ZERO);
        TestHost.act("attack", "tick");
        BitSet occupied = mesh.occupied();
        mesh.close();

        Level level = Host.player().level();
        int attached = 0;
        for (int y = 0; y < mesh.height; y++) {
            for (int z = 0; z < mesh.length; z++) {
                for (int x = 0; x < mesh.width; x++) {
                    BlockPos pos = origin.offset(mesh.offsetX + x, y, mesh.offsetZ + z);
                    BlockState state = level.getBlockState(pos);
                    assertEquals(occupied.get((y * mesh.length + z) * mesh.width + x), !state.isAir(), pos.toString());
                    Matcher facing = FACING.matcher(state.toString());
                    if (!facing.find()) continue;
                    Direction direction = Direction.valueOf(facing.group(1).toUpperCase());
                    if (state.getBlock() == Blocks.WALL_TORCH) {
                        // The torch hangs on the block behind it.
                        assertFalse(level.getBlockState(pos.offset(-direction.getStepX(), 0, -direction.getStepZ())).isAir(), state + " at " + pos);
                        attached++;
                    } else if (state.toString().contains("part=foot")) {
                        String head = level.getBlockState(pos.offset(direction.getStepX(), 0, direction.getStepZ())).toString();
                        assertTrue(head.contains("part=head"), state + " at " + pos + ", then " + head);
                        attached++;
                    }
                }
            }
        }
        assertTrue(attached > 0, id + " " + RenderHandler.renderDirection);
        // Nothing was set outside the mesh's cells: the paste replaced air on exactly those.
        assertEquals(occupied.cardinality(), PlayerDataManager.getOrCreatePlayerData(Host.player()).getLastPasteUndo().size());
    }
}
