package com.peldenix.buildpaste.items.build_placer;

import com.peldenix.buildpaste.items.ModItems;
import com.peldenix.buildpaste.player.PlayerData;
import com.peldenix.buildpaste.player.PlayerDataManager;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Reads and writes the string tags in the custom data of the Build Placer in the main hand.
 */
public class BuildPlacerHandler {

    /**
     * The tag's value, or null when the main hand holds no placer or the tag is absent.
     */
    public static String getTag(Player player, String key) {
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (stack.getItem() != ModItems.BUILD_PLACER || stack.get(DataComponents.CUSTOM_DATA) == null) return null;
        return stack.get(DataComponents.CUSTOM_DATA).copyTag().getString(key).orElse(null);
    }

    /**
     * Sets the tag on the placer in the main hand; does nothing without one.
     */
    public static void setTag(Player player, String key, String value) {
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (stack.getItem() != ModItems.BUILD_PLACER) return;
        CompoundTag tag = stack.get(DataComponents.CUSTOM_DATA) == null
                ? new CompoundTag() : stack.get(DataComponents.CUSTOM_DATA).copyTag();
        tag.putString(key, value);
        CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
    }

    /**
     * Flips a "true"/"false" tag (absent counts as false) and returns the new state.
     */
    public static boolean toggleTag(Player player, String key) {
        boolean newState = !"true".equals(getTag(player, key));
        setTag(player, key, String.valueOf(newState));
        return newState;
    }

    /** Copies the placer's four flags into the player data. */
    public static void loadBuildPlacerVariables(Player player) {
        PlayerData playerData = PlayerDataManager.getOrCreatePlayerData(player);
        playerData.setDoRandomRotation("true".equals(getTag(player, "buildpaste.do-random-rotate")));
        playerData.setDoPlaceOneBlockBelow("true".equals(getTag(player, "buildpaste.do-place-one-block-below")));
        playerData.setDoPlaceAir("true".equals(getTag(player, "buildpaste.do-place-air")));
        playerData.setDoSendSuccessMessage("true".equals(getTag(player, "buildpaste.do-send-success-message")));
    }
}
