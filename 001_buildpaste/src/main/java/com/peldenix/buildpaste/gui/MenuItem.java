package com.peldenix.buildpaste.gui;

/**
 * Snapshot of one menu slot, taken when the menu is populated and handed to onClick.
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
        // Example: "minecraft:stone" gives "stone". Ids in other namespaces are returned
        // unchanged.
        return itemName.replaceAll("minecraft:", "");
    }

    public String getActionTag() {
        if (customTag == null) {
            return null;
        }

        // Text after the first dash: "paste_menu-undo" gives "undo" and "a-b-c" gives "b-c". With
        // no dash, indexOf is -1 and the whole tag comes back.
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
