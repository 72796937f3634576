/*
 * Provides ready-made chat styles, each an empty Style carrying only a text colour, so callers can
 * colour chat components by referring to a named field instead of building a style each time.
 */
package com.peldenix.buildpaste.util;

import net.minecraft.network.chat.Style;

public class ChatColor {
    /**
     * Each integer is a packed 0xRRGGBB colour; for example 0x5555FF splits into red 0x55, green
     * 0x55 and blue 0xFF.
     */
    public static Style BLACK = Style.EMPTY.withColor(0x000000);
    public static Style DARK_BLUE = Style.EMPTY.withColor(0x0000AA);
    public static Style DARK_GREEN = Style.EMPTY.withColor(0x00AA00);
    public static Style DARK_AQUA = Style.EMPTY.withColor(0x00AAAA);
    public static Style DARK_RED = Style.EMPTY.withColor(0xAA0000);
    public static Style DARK_PURPLE = Style.EMPTY.withColor(0xAA00AA);
    public static Style GOLD = Style.EMPTY.withColor(0xFFAA00);
    public static Style GRAY = Style.EMPTY.withColor(0xAAAAAA);
    /**
     * Shades differ only in channel intensity: 0x555555 sets each channel to 0x55, while GRAY's
     * 0xAAAAAA sets each to 0xAA.
     */
    public static Style DARK_GRAY = Style.EMPTY.withColor(0x555555);
    public static Style BLUE = Style.EMPTY.withColor(0x5555FF);
    public static Style GREEN = Style.EMPTY.withColor(0x55FF55);
    public static Style AQUA = Style.EMPTY.withColor(0x55FFFF);
    public static Style RED = Style.EMPTY.withColor(0xFF5555);
    public static Style LIGHT_PURPLE = Style.EMPTY.withColor(0xFF55FF);
    public static Style YELLOW = Style.EMPTY.withColor(0xFFFF55);
    public static Style WHITE = Style.EMPTY.withColor(0xFFFFFF);

}
