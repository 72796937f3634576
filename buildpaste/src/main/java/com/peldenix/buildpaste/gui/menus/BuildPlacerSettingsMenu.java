/*
 * Settings screen that toggles the two global Config flags, previewAnimation and
 * previewHighlights, and offers a back arrow to BuildPlacerConfigMenu. Clicks are matched by
 * display-name prefix. A recognised toggle flips its static flag, saves Config, messages the
 * player and switches the session to this same instance. Because the flags are static, they are
 * not stored per player.
 */
package com.peldenix.buildpaste.gui.menus;

import com.peldenix.buildpaste.Config;
import com.peldenix.buildpaste.gui.MenuItem;
import com.peldenix.buildpaste.gui.MenuSession;
import com.peldenix.buildpaste.gui.PasteMenuHandler;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

public class BuildPlacerSettingsMenu implements BuildpasteMenu {

    @Override
    public void populate(Container container, Player player) {
        // The active states come from the Config statics at the time populate runs.
        container.setItem(12, PasteMenuHandler.GetMenuItem(Items.CLOCK,
            "Preview Fade-In", "build_placer_settings-animation", ChatFormatting.GOLD,
            Config.previewAnimation));
        container.setItem(14, PasteMenuHandler.GetMenuItem(Items.GLOWSTONE_DUST,
            "Show Ground Highlights", "build_placer_settings-highlights", ChatFormatting.GOLD,
            Config.previewHighlights));
        container.setItem(18, PasteMenuHandler.GetMenuItem(Items.ARROW,
            "Back", "build_placer_settings-back", ChatFormatting.RED));
    }

    @Override
    public void onClick(MenuSession session, MenuItem clickedItem, Player player) {
        String customName = clickedItem.getCustomName();

        // Back is checked first and returns before any save or message.
        if (customName.startsWith("Back")) {
            session.switchTo(new BuildPlacerConfigMenu());
            return;
        }

        String translatableComponentToSend = null;

        if (customName.startsWith("Preview Fade-In")) {
            Config.previewAnimation = !Config.previewAnimation;
            // The key is built from the new value, so enabling the fade-in gives
            // "gui.buildplacer.settings.animation.true".
            translatableComponentToSend = "gui.buildplacer.settings.animation." + Config.previewAnimation;
        } else if (customName.startsWith("Show Ground Highlights")) {
            Config.previewHighlights = !Config.previewHighlights;
            translatableComponentToSend = "gui.buildplacer.settings.highlights." + Config.previewHighlights;
        }

        // An unrecognised item triggers no save and no message, and the session stays unchanged.
        if (translatableComponentToSend == null) {
            return;
        }

        Config.save();
        player.sendSystemMessage(Component.translatable(translatableComponentToSend));
        // The session stays on this same menu instance instead of closing, unlike the toggles in
        // BuildPlacerConfigMenu.
        session.switchTo(this);
    }
}
