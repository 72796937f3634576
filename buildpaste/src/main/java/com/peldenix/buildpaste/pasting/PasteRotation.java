package com.peldenix.buildpaste.pasting;

import com.peldenix.buildpaste.util.Direction4;

/**
 * The linear mapping from a structure position <code>(x, z)</code> to world
 * offsets: <code>dx = a1 * x + b1 * z + c1</code> and
 * <code>dz = a2 * x + b2 * z + c2</code>. All coefficients are 0 or &plusmn;1,
 * so a pasted structure always remains axis aligned.
 */
public record PasteRotation(int a1, int b1, int c1,
                            int a2, int b2, int c2) {

    /**
     * The Pasting rotation for the given direction. Without {@code special} the
     * structure axes are swapped for north and south and kept for east and west;
     * with {@code special} they are kept for north and south and swapped for
     * east and west.
     */
    public static PasteRotation of(Direction4 direction, boolean special, int sizeX, int sizeZ) {
        // The switch has no default, so it must cover every Direction4 constant. For example,
        // NORTH without special and sizeZ = 4 maps (x, z) to dx = 4 - z, dz = -x, so (2, 3)
        // becomes (1, -2).
        return switch (direction) {
            case NORTH -> special
                    ? new PasteRotation(-1, 0, sizeX, 0, -1, 0)
                    : new PasteRotation(0, -1, sizeZ, -1, 0, 0);
            case SOUTH -> special
                    ? new PasteRotation(1, 0, -sizeX, 0, 1, 0)
                    : new PasteRotation(0, 1, -sizeZ, 1, 0, 0);
            case EAST -> special
                    ? new PasteRotation(0, 1, 0, -1, 0, sizeX)
                    : new PasteRotation(1, 0, 0, 0, -1, sizeZ);
            case WEST -> special
                    ? new PasteRotation(0, -1, 0, 1, 0, -sizeX)
                    : new PasteRotation(-1, 0, 0, 0, 1, -sizeZ);
        };
    }

    /**
     * @return the world offset along <code>x</code> of the
     *         structure position <code>(x, z)</code>
     */
    public int dx(int x, int z) {
        // For example, EAST without special and sizeZ = 4: (2, 3) gives dx = 2 and dz = -3 + 4 =
        // 1.
        return a1 * x + b1 * z + c1;
    }

    /**
     * @return the world offset along <code>z</code> of the
     *         structure position <code>(x, z)</code>
     */
    public int dz(int x, int z) {
        return a2 * x + b2 * z + c2;
    }
}
