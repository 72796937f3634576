package com.peldenix.buildpaste.pasting;

/**
 * A Pasting modifier is an additional command argument that controls the final
 * pasted structure.
 */
public enum PasteModifier {

    NONE("nopastemodifier"),
    DONT_PLACE_AIR("dontplaceair");

    private final String argName;

    PasteModifier(String argName) {
        this.argName = argName;
    }

    public String getArgName() {
        return argName;
    }

    // NONE cannot be selected by its argument name
    public static PasteModifier fromArg(String arg) {
        // NONE is never returned. An unknown argument and "nopastemodifier" both give null, so
        // callers must handle null.
        for (PasteModifier modifier : values()) {
            if (modifier != NONE && modifier.argName.equals(arg)) {
                return modifier;
            }
        }
        return null;
    }
}
