package com.peldenix.buildpaste.rendering.ghost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldenix.buildpaste.TestHost;
import com.peldenix.buildpaste.firebase.Firebase;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.rendering.RenderHandler;

import host.Host;

import java.util.BitSet;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** A Build Placer paste lands cell for cell where the preview's mesh draws the build. */
class PasteMatchesPreviewTest {

    @Test
    void pasteInTwoDirectionsFillsThePreviewsCellsWithRotatedFacing() {
        TestHost.start(false);
        // The selected build (uploaded facing north) has one furnace facing east.
        TestHost.act("give buildpaste:build_placer", "tick", "look 0 60", "attack", "tick 2");
        // The look gives south; a right click turns the preview a quarter, to west.
        assertPasteMatchesPreview("facing=west");
        TestHost.act("/undopaste", "use", "tick");
        assertPasteMatchesPreview("facing=north");
    }

    private static void assertPasteMatchesPreview(String furnaceFacing) {
        BlockPos origin = RenderHandler.startPreviewPosition;
        GhostBuildMesh mesh = new GhostBuildMesh(Firebase.getLocallyStoredBuildData("qRi3mpfl4inn4juICRJO"),
                RenderHandler.renderDirection, false, new GhostQuadCache(Minecraft.getInstance()), origin, Vec3.ZERO);
        TestHost.act("attack", "tick");
        BitSet occupied = mesh.occupied();
        mesh.close();

        Level level = Host.player().level();
        String furnace = null;
        for (int y = 0; y < mesh.height; y++) {
            for (int z = 0; z < mesh.length; z++) {
                for (int x = 0; x < mesh.width; x++) {
                    BlockPos pos = origin.offset(mesh.offsetX + x, y, mesh.offsetZ + z);
                    BlockState state = level.getBlockState(pos);
                    assertEquals(occupied.get((y * mesh.length + z) * mesh.width + x), !state.isAir(), pos.toString());
                    if (state.getBlock() == Blocks.FURNACE) furnace = state.toString();
                }
            }
        }
        // Nothing was set outside the mesh's cells: the paste replaced air on exactly those.
        assertEquals(occupied.cardinality(), PlayerDataManager.getOrCreatePlayerData(Host.player()).getLastPasteUndo().size());
        assertTrue(furnace.contains(furnaceFacing), furnace);
    }
}
