// Stand-in for Minecraft 26.2: a text colour; a named one prints as its name (`green`), others as `#RRGGBB`.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static TextColor fromLegacyFormat(ChatFormatting format) {
        return new TextColor(format.getColor(), format.getName());
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF, null);
    }

    @Override
    public String toString() {
        return name != null ? name : String.format("#%06X", value);
    }
}
