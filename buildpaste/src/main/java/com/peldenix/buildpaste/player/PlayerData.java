package com.peldenix.buildpaste.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Per-player state: upload corners, selected build, the Build Placer flags and the last paste.
 */
public class PlayerData {
    private final UploadingDataStore uploadingDataStore = new UploadingDataStore();
    /** Written by the placer's load task, read on the client and server threads. */
    private volatile String selectedBuildId = null;

    /** Dimension of the last paste, null before the first one. */
    private ResourceKey<Level> lastPasteDimension = null;
    /** Bare block ids of the last pasted build, e.g. "oak_planks". */
    private List<String> blocksInBuild = new ArrayList<>();
    /** What the last paste replaced: position -> the state that stood there before. */
    private Map<BlockPos, BlockState> lastPasteUndo = null;

    // Build Placer flags, copied from the held placer's tags.
    private boolean doRandomRotation = false;
    private boolean doPlaceOneBlockBelow = false;
    private boolean doPlaceAir = false;
    private boolean doSendSuccessMessage = false;

    public UploadingDataStore getUploadingDataStore() {
        return uploadingDataStore;
    }

    public String getSelectedBuildId() {
        return selectedBuildId;
    }

    public void setSelectedBuildId(String selectedBuildId) {
        this.selectedBuildId = selectedBuildId;
    }

    public ResourceKey<Level> getLastPasteDimension() {
        return lastPasteDimension;
    }

    public void setLastPasteDimension(ResourceKey<Level> lastPasteDimension) {
        this.lastPasteDimension = lastPasteDimension;
    }

    public List<String> getBlocksInBuild() {
        return blocksInBuild;
    }

    public void setBlocksInBuild(List<String> blocksInBuild) {
        this.blocksInBuild = blocksInBuild;
    }

    public Map<BlockPos, BlockState> getLastPasteUndo() {
        return lastPasteUndo;
    }

    public void setLastPasteUndo(Map<BlockPos, BlockState> lastPasteUndo) {
        this.lastPasteUndo = lastPasteUndo;
    }

    public boolean isDoRandomRotation() {
        return doRandomRotation;
    }

    public void setDoRandomRotation(boolean doRandomRotation) {
        this.doRandomRotation = doRandomRotation;
    }

    public boolean isDoPlaceOneBlockBelow() {
        return doPlaceOneBlockBelow;
    }

    public void setDoPlaceOneBlockBelow(boolean doPlaceOneBlockBelow) {
        this.doPlaceOneBlockBelow = doPlaceOneBlockBelow;
    }

    public boolean isDoPlaceAir() {
        return doPlaceAir;
    }

    public void setDoPlaceAir(boolean doPlaceAir) {
        this.doPlaceAir = doPlaceAir;
    }

    public boolean isDoSendSuccessMessage() {
        return doSendSuccessMessage;
    }

    public void setDoSendSuccessMessage(boolean doSendSuccessMessage) {
        this.doSendSuccessMessage = doSendSuccessMessage;
    }
}
