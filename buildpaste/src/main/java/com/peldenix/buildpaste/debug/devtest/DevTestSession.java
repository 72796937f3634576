package com.peldenix.buildpaste.debug.devtest;

import com.peldenix.buildpaste.util.Direction4;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.joml.Vector3d;

/**
 * Per-player devtest progress state.
 */
public class DevTestSession {

    /** The step number of the final step. */
    public static final int LAST_STEP = 12;

    /** The step a player is currently on. */
    public int currentStep = 0;

    /** Overworld position to return the player to. */
    public Vector3d overworldReturnPos = null;

    // Step 2: collected directions.
    public final EnumSet<Direction4> placerDirections = EnumSet.noneOf(Direction4.class);

    // Step 3: flags.
    public boolean largeBuildPasted = false;
    /**
     * Set only while on step 3.
     */
    public boolean undoUsed = false;

    // Step 4: cherry tree paste.
    public boolean cherryPasted = false;

    // Step 5: cross-dimension behaviour.
    public boolean undoRefusedInWrongDimension = false;
    /**
     * Set only on step 5, and only for a /paste made while the player is in the Nether.
     */
    public boolean pasteCommandUsedInNether = false;

    // Step 6: compatibility version.
    public boolean compatPasteDone = false;
    /** Oak log count before the construct check; -1 if not counted yet. */
    public int oakLogsBeforeConstruct = -1;

    // Step 9/10: upload scanning.
    public String registryUploadId = null;
    /**
     * Both counters are reset on every scan; string entries are the entries that are not Integer
     * palette ids.
     */
    public int uploadTotalEntries = 0;
    public int uploadStringEntries = 0;
    /**
     * At most 10 samples are kept, though every string entry is counted.
     */
    public final List<String> uploadStringSamples = new ArrayList<>();
    /**
     * Filled only on step 9, with registry ids absent from the upload.
     */
    public final List<String> uploadMissingBlocks = new ArrayList<>();
    public String canaryUploadId = null;
    public final List<String> canaryBlocks = new ArrayList<>();

    // Step 11: error for an invalid build id.
    public boolean pasteErrorSeen = false;
}
