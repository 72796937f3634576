/*
 * Holds the fixed display data for one menu slot, with helpers that derive a short item name and
 * an action tag.
 */
package com.peldenix.buildpaste.gui;

/**
 * The item shown in one menu slot.
 */
public class MenuItem {

    private final String itemName;
    private final String customName;
    private final int amount;
    private final String color;
    private final String customTag;

    public MenuItem(String itemName, String customName, int amount, String color, String customTag) {
        this.itemName = itemName;
        this.customName = customName;
        this.amount = amount;
        this.color = color;
        this.customTag = customTag;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemNameWithoutNamespace() {
        // replaceAll reads its argument as a regex, but "minecraft:" has no special characters, so
        // every occurrence is removed: "minecraft:oak_log" gives "oak_log", while other namespaces
        // stay.
        return itemName.replaceAll("minecraft:", "");
    }

    public String getActionTag() {
        if (customTag == null) return null;
        // Returns the text after the first hyphen, for example "paste-undo" gives "undo". With no
        // hyphen, indexOf gives -1 and the whole tag is returned.
        return customTag.substring(customTag.indexOf("-") + 1);
    }

    public String getCustomName() {
        return customName;
    }

    public int getAmount() {
        return amount;
    }

    public String getColor() {
        return color;
    }

    public String getCustomTag() {
        return customTag;
    }
}
