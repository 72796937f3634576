/*
 * Wraps one literal chat text, coloured when created, and lets callers chain click and hover
 * actions onto it. Each chained call builds a new Style from the wrapped component's current one
 * and sets it back, so earlier actions carry over. The Component methods shown read straight
 * through to the wrapped component.
 */
package com.peldenix.buildpaste.chat;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * A coloured chat text with chainable click and hover actions, usable wherever a Component is.
 */
public class SimpleComponent implements Component {
    /**
     * The only state; every chained call changes this component in place rather than copying it.
     */
    private final MutableComponent component;

    /**
     * Private, so text is the only way to create one.
     */
    private SimpleComponent(MutableComponent component) {
        this.component = component;
    }

    public static SimpleComponent text(String text, ChatFormatting color) {
        return new SimpleComponent(Component.literal(text).withStyle(color));
    }

    /** Runs the command on click; a leading "/" is optional. */
    public SimpleComponent clickRunCommand(String command) {
        // A Style holds one click event, so a later click call replaces this one.
        return style(component.getStyle().withClickEvent(new ClickEvent.RunCommand(command)));
    }

    /** Puts the command into the chat box on click. */
    public SimpleComponent clickSuggestCommand(String command) {
        return style(component.getStyle().withClickEvent(new ClickEvent.SuggestCommand(command)));
    }

    public SimpleComponent clickCopyToClipboard(String value) {
        return style(component.getStyle().withClickEvent(new ClickEvent.CopyToClipboard(value)));
    }

    /**
     * The hover text is taken as a literal, so a translated hint must be resolved to a String
     * before it is passed in.
     */
    public SimpleComponent hoverText(String text) {
        return style(component.getStyle().withHoverEvent(new HoverEvent.ShowText(Component.literal(text))));
    }

    /**
     * Returns the same object, so all calls in a chain act on one component.
     */
    private SimpleComponent style(Style style) {
        component.setStyle(style);
        return this;
    }

    @Override
    public Style getStyle() {
        return component.getStyle();
    }

    @Override
    public List<Component> getSiblings() {
        return component.getSiblings();
    }

    @Override
    public String getContentText() {
        return component.getContentText();
    }
}
