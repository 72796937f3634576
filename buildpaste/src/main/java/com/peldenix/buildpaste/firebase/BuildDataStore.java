package com.peldenix.buildpaste.firebase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldenix.buildpaste.util.Direction4;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;

/**
 * One build as the API sends it. Cells run x-major, then y, with z varying fastest, from the corner
 * nearest the uploader on their right hand away from it along the world's axes, so a paste facing the
 * upload direction stands as scanned. A block id is an index into AllBlocksArray.blocksArray (kept
 * as Integer) or a block name (kept as String); block data is "" or "[name=value,...]".
 */
public class BuildDataStore {
    private final Vector3d size;
    private final Direction4 uploadDirection;
    private final List<Object> blockIds = new ArrayList<>();
    private final List<String> blockData = new ArrayList<>();

    /**
     * Throws a RuntimeException when a field is missing or has the wrong type.
     */
    public BuildDataStore(JsonObject json) {
        JsonObject sizeJson = json.getAsJsonObject("size");
        size = new Vector3d(sizeJson.get("x").getAsDouble(), sizeJson.get("y").getAsDouble(), sizeJson.get("z").getAsDouble());
        uploadDirection = Direction4.fromString(json.get("uploadDirection").getAsString());
        for (JsonElement id : json.getAsJsonArray("blockIds")) {
            // Numbers arrive without a type; a whole one is a palette index, e.g. 13 or 13.0.
            double number = id.getAsJsonPrimitive().isNumber() ? id.getAsDouble() : Double.NaN;
            blockIds.add(number == Math.rint(number) ? (int) number : id.getAsString());
        }
        // Block data is optional; a missing list means no cell carries data.
        if (json.has("blockData")) {
            for (JsonElement data : json.getAsJsonArray("blockData")) {
                blockData.add(data.isJsonNull() ? "" : data.getAsString());
            }
        }
    }

    public Vector3d getSize() {
        return size;
    }

    public Direction4 getUploadDirection() {
        return uploadDirection;
    }

    public List<Object> getBlockIds() {
        return blockIds;
    }

    public List<String> getBlockData() {
        return blockData;
    }
}
