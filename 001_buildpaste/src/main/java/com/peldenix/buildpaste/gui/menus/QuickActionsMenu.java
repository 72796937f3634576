package com.peldenix.buildpaste.gui.menus;

import com.peldenix.buildpaste.chat.SimpleComponent;
import com.peldenix.buildpaste.gui.MenuItem;
import com.peldenix.buildpaste.gui.MenuSession;
import com.peldenix.buildpaste.gui.PasteMenuHandler;
import com.peldenix.buildpaste.materials.MaterialRegistry;
import com.peldenix.buildpaste.player.PlayerData;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.util.Functions;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

import org.joml.Vector3d;

/**
 * Actions offered right after a paste. Holds the pasted area's two corners and the build id.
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
        container.setItem(12, PasteMenuHandler.GetMenuItem(Items.STONE_BRICKS,
            "Replace Blocks", "paste_menu-replace_blocks", ChatFormatting.LIGHT_PURPLE));
        container.setItem(13, PasteMenuHandler.GetMenuItem(Items.OAK_PLANKS,
            "Replace Materials", "paste_menu-replace_materials", ChatFormatting.LIGHT_PURPLE));
        container.setItem(14, PasteMenuHandler.GetMenuItem(Items.TNT_MINECART,
            "Undo", "paste_menu-undo", ChatFormatting.RED));
    }

    @Override
    public void onClick(MenuSession session, MenuItem clickedItem, Player player) {
        // Dispatch is on the tag's action part, e.g. "paste_menu-undo" gives "undo".
        String customTag = clickedItem.getActionTag();
        String customName = clickedItem.getCustomName();
        PlayerData playerData = PlayerDataManager.getOrCreatePlayerData(player);

        if (Objects.equals(customTag, "replace_blocks")) {
            // With no recorded blocks the click does nothing and the menu stays open.
            if (!playerData.getBlocksInBuild().isEmpty()) {
                session.switchTo(new ReplaceBlockSelectMenu(pos1, pos2));
            }
            // Both replace branches return before closeMenu so the chest stays open for the next
            // page.
            return;
        } else if (Objects.equals(customTag, "replace_materials")) {
            if (MaterialRegistry.isAvailable()) {
                session.switchTo(new ReplaceMaterialSelectMenu(pos1, pos2, id));
            }
            return;
        } else if (Objects.equals(customTag, "undo")) {
            // Runs undopaste only when the player's selected build is this menu's build. Otherwise
            // it offers a clickable command that fills pos1..pos2 with air.
            if (Objects.equals(playerData.getSelectedBuildId(), id)) {
                Functions.executeCommand(player, "undopaste");
                player.sendSystemMessage(Component.translatable("commands.undo.success"));
            } else {
                String command = "/_fillbuild " + Functions.PosToString(pos1) + " " + Functions.PosToString(pos2) + " air";
                Component fillAir = SimpleComponent.text("Fill with air", ChatFormatting.AQUA)
                    .clickRunCommand(command)
                    .hoverText("Fill the whole area where the build is with air");
                player.sendSystemMessage(Component.translatable("pastemenu.undo.fill", fillAir));
            }
        } else if (Objects.equals(customTag, "view_browser")) {
            Functions.openUrl("https://builds.example/build?" + id);
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.closeContainer();
            }
        } else if (Objects.equals(customTag, "select_for_upload")) {
            playerData.getUploadingDataStore().setPos1(new Vector3d(pos1.getX(), pos1.getY(), pos1.getZ()));
            playerData.getUploadingDataStore().setPos2(new Vector3d(pos2.getX(), pos2.getY(), pos2.getZ()));
            player.sendSystemMessage(Component.translatable("pastemenu.select_for_update.notice"));
        } else if (customName.equals("3D Print")) {
            String blockprintsUrl = "https://blockprints.net/print/build/" + id;
            player.sendSystemMessage(Component.literal("Create a 3D printed replica of your creation on on blockprints.net"));
            Functions.openUrl(blockprintsUrl);
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.closeContainer();
            }
        }

        // All remaining actions close the menu on the next tick.
        session.closeMenu();
    }
}
