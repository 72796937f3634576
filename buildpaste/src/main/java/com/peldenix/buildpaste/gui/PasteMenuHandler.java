/*
 * Keeps one menu session per player, keyed by UUID, and builds the labelled item stacks that the
 * menus display. SetMainMenu chooses the menu from the gui string, stores a new MenuSession for
 * the player and then opens it. A caller must invoke tick() repeatedly, and it drops every session
 * whose tickSession returns false. GetMenuItem tags each stack with a "menu.action" custom-data
 * string and can also add a "menu.active" flag.
 */
package com.peldenix.buildpaste.gui;

import com.peldenix.buildpaste.gui.menus.BuildPlacerConfigMenu;
import com.peldenix.buildpaste.gui.menus.BuildpasteMenu;
import com.peldenix.buildpaste.gui.menus.QuickActionsMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class PasteMenuHandler {

    /**
     * Static and shared by all callers, with one entry per player UUID. A later SetMainMenu call
     * for the same player replaces the earlier session.
     */
    private static final HashMap<UUID, MenuSession> openSessions = new HashMap<>();

    public static void SetMainMenu(String gui, Player player) {
        // The null positions and id only reach QuickActionsMenu when gui is "paste-menu", so this
        // overload suits the config menu.
        SetMainMenu(gui, player, null, null, null);
    }

    public static void SetMainMenu(String gui, Player player, BlockPos pos1, BlockPos pos2, String id) {
        // Objects.equals tolerates a null gui, so null or any value other than "paste-menu" yields
        // BuildPlacerConfigMenu.
        BuildpasteMenu menu = Objects.equals(gui, "paste-menu")
            ? new QuickActionsMenu(pos1, pos2, id)
            : new BuildPlacerConfigMenu();

        MenuSession session = new MenuSession(player);
        // The entry is stored before open is called, and it replaces any session already stored
        // under the same UUID.
        openSessions.put(player.getUUID(), session);
        session.open(menu);
    }

    public static void removeSession(Player player) {
        openSessions.remove(player.getUUID());
    }

    public static void tick() {
        // Returning early avoids copying the entry set when no menus are open.
        if (openSessions.isEmpty()) {
            return;
        }

        // The loop walks over a copied snapshot, so removing entries inside it cannot throw
        // ConcurrentModificationException from the HashMap iterator.
        for (Map.Entry<UUID, MenuSession> entry : new ArrayList<>(openSessions.entrySet())) {
            if (!entry.getValue().tickSession()) {
                // The two-argument remove only deletes the entry if the UUID still maps to this
                // exact session, so a session that replaced it meanwhile is kept.
                openSessions.remove(entry.getKey(), entry.getValue());
            }
        }
    }

    public static ItemStack GetMenuItem(Item item, String name, String customTag, ChatFormatting color) {
        ItemStack itemStack = new ItemStack(item);

        CompoundTag compoundTag = new CompoundTag();
        compoundTag.putString("menu.action", customTag);
        CustomData.set(DataComponents.CUSTOM_DATA, itemStack, compoundTag);

        itemStack.set(DataComponents.CUSTOM_NAME, Component.literal(name).withStyle(color));
        return itemStack;
    }

    /**
     * Same as the overload above, except it also stores "menu.active" as the string "true" or
     * "false" rather than as a boolean tag.
     */
    public static ItemStack GetMenuItem(Item item, String name, String customTag, ChatFormatting color,
                                        boolean isActive) {
        ItemStack itemStack = new ItemStack(item);

        CompoundTag compoundTag = new CompoundTag();
        compoundTag.putString("menu.action", customTag);
        if (isActive) {
            compoundTag.putString("menu.active", "true");
        } else {
            compoundTag.putString("menu.active", "false");
        }
        CustomData.set(DataComponents.CUSTOM_DATA, itemStack, compoundTag);

        itemStack.set(DataComponents.CUSTOM_NAME, Component.literal(name).withStyle(color));
        return itemStack;
    }
}
