/*
 * Entry page of the paste menu for one build area, given by two corner positions and a build id.
 * populate places three action items in the middle slots, and onClick acts on the clicked item's
 * action tag or name. The two replace actions pass the same corners and id to the next page
 * through session.switchTo and return without closing. Every other click, whether it matches a tag
 * or not, ends by closing the session.
 */
package com.peldenix.buildpaste.gui.menus;

import com.peldenix.buildpaste.chat.SimpleComponent;
import com.peldenix.buildpaste.gui.MenuItem;
import com.peldenix.buildpaste.gui.MenuSession;
import com.peldenix.buildpaste.gui.PasteMenuHandler;
import com.peldenix.buildpaste.materials.MaterialRegistry;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.util.Functions;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Util;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.joml.Vector3d;

/**
 * The material replace page creates a new instance with the same corners and id for its Back item,
 * so all state needed to rebuild this page is held in these three fields.
 */
public class QuickActionsMenu implements BuildpasteMenu {
    private final BlockPos pos1;
    private final BlockPos pos2;
    private final String id;

    public QuickActionsMenu(BlockPos pos1, BlockPos pos2, String id) {
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.id = id;
    }

    @Override
    public void populate(Container container, Player player) {
        container.setItem(12, PasteMenuHandler.GetMenuItem(Items.STONE_BRICKS, "Replace Blocks", "paste_menu-replace_blocks", ChatFormatting.LIGHT_PURPLE));
        container.setItem(13, PasteMenuHandler.GetMenuItem(Items.OAK_PLANKS, "Replace Materials", "paste_menu-replace_materials", ChatFormatting.LIGHT_PURPLE));
        container.setItem(14, PasteMenuHandler.GetMenuItem(Items.TNT_MINECART, "Undo", "paste_menu-undo", ChatFormatting.RED));
    }

    @Override
    public void onClick(MenuSession session, MenuItem clickedItem, Player player) {
        var customTag = clickedItem.getActionTag();
        var customName = clickedItem.getCustomName();
        var playerData = PlayerDataManager.getOrCreatePlayerData(player);

        if (Objects.equals(customTag, "replace_blocks")) {
            // If the build's block list is empty the click does nothing and the menu stays open,
            // because the return below is reached either way.
            if (!playerData.getBlocksInBuild().isEmpty()) {
                // Don't close the GUI, switch to the select blocks menu!
                session.switchTo(new ReplaceBlockSelectMenu(pos1, pos2));
            }
            return; // Return directly, so menu doesn't close
        }

        if (Objects.equals(customTag, "replace_materials")) {
            // Same pattern as above: if the material registry is not available the page is left as
            // it is.
            if (MaterialRegistry.isAvailable()) {
                // Don't close the GUI, switch to the select material menu!
                session.switchTo(new ReplaceMaterialSelectMenu(pos1, pos2, id));
            }
            return; // Return directly, so menu doesn't close
        }

        if (Objects.equals(customTag, "undo")) {
            // Check if this build is currently selected copy, in case show pasteundo, otherwise tell user about _fillbuild
            if (Objects.equals(playerData.getSelectedBuildId(), id)) {
                Functions.executeCommand(player, "undopaste");
                player.sendSystemMessage(Component.translatable("commands.undo.success"));
            } else {
                // The command is built from both corners, so the fill covers the same box the menu
                // was opened for.
                var command = "/_fillbuild " + Functions.PosToString(pos1) + " " + Functions.PosToString(pos2) + " air";
                var fillAir = SimpleComponent.text("Fill with air", ChatFormatting.AQUA).clickRunCommand(command).hoverText("Fill the whole area where the build is with air");

                player.sendSystemMessage(Component.translatable("pastemenu.undo.fill", fillAir));
            }
        } else if (Objects.equals(customTag, "view_browser")) {
            Util.getPlatform().openUri("https://buildpaste.example/build?" + id);

            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.closeContainer();
            }
        } else if (Objects.equals(customTag, "select_for_upload")) {
            // Each corner is copied into the upload store as a double vector, so this build area
            // becomes the player's upload selection.
            playerData.getUploadingDataStore().setPos1(new Vector3d(pos1.getX(), pos1.getY(), pos1.getZ()));
            playerData.getUploadingDataStore().setPos2(new Vector3d(pos2.getX(), pos2.getY(), pos2.getZ()));

            player.sendSystemMessage(Component.translatable("pastemenu.select_for_update.notice"));
        } else if (customName.equals("3D Print")) {
            var blockprintsUrl = "https://blockprints.net/print/build/" + id;

            player.sendSystemMessage(Component.literal("Create a 3D printed replica of your creation on on blockprints.net"));
            Util.getPlatform().openUri(blockprintsUrl);

            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.closeContainer();
            }
        }

        // Reached by every branch except the two replace actions, including clicks that match no
        // tag.
        session.closeMenu();
    }
}
