/*
 * Per-player holder for an upload selection: two corner positions, whether an upload is running,
 * and its size. Setters store the given Vector3d references without copying or checking them, so
 * any mutation by the caller shows up here.
 */
package com.peldenix.buildpaste.player;

import org.joml.Vector3d;

public class UploadingDataStore {
    private Vector3d pos1, pos2;
    private boolean isUploading = false;
    private int uploadSize = 0;

    public Vector3d getPos1() {
        return pos1;
    }

    public void setPos1(Vector3d pos1) {
        this.pos1 = pos1;
    }

    public Vector3d getPos2() {
        return pos2;
    }

    public void setPos2(Vector3d pos2) {
        this.pos2 = pos2;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public int getUploadSize() {
        return uploadSize;
    }

    public void setUploadSize(int uploadSize) {
        this.uploadSize = uploadSize;
    }

    /**
     * Both corners start null and stay null until set, so getPos1 and getPos2 can return null.
     */
    public UploadingDataStore() {
        pos1 = null;
        pos2 = null;
        isUploading = false;
        uploadSize = 0;
    }

}
