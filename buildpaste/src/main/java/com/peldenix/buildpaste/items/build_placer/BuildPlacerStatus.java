/*
 * States of the build placer; each key becomes the suffix of the overlay message's translation
 * key, and NONE's key is empty.
 */
package com.peldenix.buildpaste.items.build_placer;

public enum BuildPlacerStatus {
    NONE(""),
    LOADING("loading"),
    SELECTED("selected"),
    BUILD_LOADED("build-loaded"),
    NOT_CONNECTED("not-connected");

    private final String key;

    BuildPlacerStatus(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
