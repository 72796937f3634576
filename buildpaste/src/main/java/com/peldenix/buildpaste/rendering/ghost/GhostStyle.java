package com.peldenix.buildpaste.rendering.ghost;

/**
 * Tunables of the build preview in one place.
 */
public final class GhostStyle {
    // -- Look -----------------------------------------------------------------------

    /** Preview alpha. */
    public static final float OPACITY = 0.75F;

    /** Light blue-white tint applied to every face. */
    public static final int TINT_RGB = 0x8FBBFF;

    /** Mix strength towards {@link #TINT_RGB}, 0 leaves the baked colors alone. */
    public static final float TINT_AMOUNT = 0.16F;

    /** Flat shading by face direction (up 1.0, down 0.5, N/S 0.8, E/W 0.6). */
    public static final boolean DIRECTIONAL_SHADING = true;

    /** Baked light coordinate for every quad (full block and sky light). */
    public static final int LIGHT = 15_728_880;

    /** Faces are pushed along their normal by this much to avoid z-fighting. */
    public static final float FACE_INFLATE = 0.0015F;

    /** Cells are 16^3. */
    public static final int SECTION_SHIFT = 4;
    /**
     * Derived from SECTION_SHIFT, so 16 here. GhostSectionBaker shifts section indices by
     * SECTION_SHIFT and bounds cells by this size, so only the shift should be changed.
     */
    public static final int SECTION_SIZE = 1 << SECTION_SHIFT;

    // -- Streaming ------------------------------------------------------------------

    /** Maximum section uploads per frame. */
    public static final int MAX_UPLOADS_PER_FRAME = 24;

    /** Per-frame time budget for uploads. */
    public static final long UPLOAD_BUDGET_NANOS = 3_000_000L;

    public static final int EXTRA_DRAW_DISTANCE = 32;

    /** Budget of cached mesh buffers. */
    public static final long MESH_CACHE_BUDGET_BYTES = 160L << 20; // 160 MiB

    // -- Overlays -------------------------------------------------------------------

    /** Collision-shape highlight color. */
    public static final int COLLISION_ARGB = 0x38F7E9CF;

    /** Highlight boxes are inflated by this much. */
    public static final float COLLISION_INFLATE = 0.004F;

    /** Build-volume footprint fill, light blue. */
    public static final int GRID_FILL_ARGB = 0x22E8F4FF;

    /** Build-volume footprint edges, light blue. */
    public static final int GRID_LINE_ARGB = 0xA0E8F4FF;

    public static final float GRID_LINE_WIDTH = 0.045F;

    /** Footprint geometry lifts slightly off y=0 to avoid z-fighting. */
    public static final float GRID_LIFT = 0.004F;

    // -- Collision rescan -----------------------------------------------------------

    /** Collision checks per frame. */
    public static final int COLLISION_CHECKS_PER_FRAME = 48_000;

    /** Frames between collision rescans. */
    public static final int COLLISION_RESCAN_FRAMES = 60;

    // -- Placement fade-in ----------------------------------------------------------

    public static final long FADE_IN_DURATION_NANOS = 250_000_000L;

    /** Hard cap on how long the fade-in may wait. */
    public static final long FADE_IN_MAX_WAIT_NANOS = 2_500_000_000L;

    // -- Fluids ---------------------------------------------------------------------

    public static final int WATER_RGB = 0x3F76E4;
    /**
     * White leaves the lava sprite colors as they are; stylize still applies TINT_RGB at
     * TINT_AMOUNT and the directional shade.
     */
    public static final int LAVA_RGB = 0xFFFFFF;

    /** Height of source fluids, flowing fluids use their own height. */
    public static final float FLUID_HEIGHT = 0.875F;

    private GhostStyle() {
    }
}
