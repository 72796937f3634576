// Stand-in for Minecraft 26.2: a piece of chat text (its own text, a style, and sibling components).
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    Style getStyle();

    List<Component> getSiblings();

    /** Stand-in only: the text of this node alone, translated, without its siblings. */
    String getContentText();

    default String getString() {
        StringBuilder text = new StringBuilder(getContentText());
        for (Component sibling : getSiblings()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /**
     * Stand-in only: how the host prints a component: its text, then ` [click: ...]` for each click
     * event in the tree (this node first, then its siblings in order).
     */
    static String printable(Component component) {
        StringBuilder line = new StringBuilder(component.getString());
        appendClicks(component, line);
        return line.toString();
    }

    private static void appendClicks(Component component, StringBuilder line) {
        if (component.getStyle() != null && component.getStyle().getClickEvent() != null) {
            line.append(" [click: ").append(component.getStyle().getClickEvent().describe()).append(']');
        }
        // Arguments of a translation are part of the tree too, e.g. a clickable "Fill with air".
        if (component instanceof MutableComponent mutable) {
            for (Object arg : mutable.args()) {
                if (arg instanceof Component argComponent) appendClicks(argComponent, line);
            }
        }
        for (Component sibling : component.getSiblings()) {
            appendClicks(sibling, line);
        }
    }
}
