// Stand-in for Minecraft 26.2: the immutable style of a chat component (colour and click event; hover
// events and decorations such as bold are accepted and not kept).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null);

    private final TextColor color;
    private final ClickEvent clickEvent;

    private Style(TextColor color, ClickEvent clickEvent) {
        this.color = color;
        this.clickEvent = clickEvent;
    }

    public TextColor getColor() {
        return color;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public Style withColor(TextColor color) {
        return new Style(color, clickEvent);
    }

    public Style withColor(ChatFormatting format) {
        return withColor(TextColor.fromLegacyFormat(format));
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, event);
    }

    public Style withHoverEvent(HoverEvent event) {
        return this;
    }

    public Style applyFormat(ChatFormatting format) {
        return format.isColor() ? withColor(format) : this;
    }
}
