/*
 * Client entry point that connects the build placer item to input, tick, render and tooltip
 * events. Attack and use events are intercepted whenever the build placer is in the main hand, so
 * vanilla breaking and using are cancelled and the clicks go to BuildPlacerClientHandler instead.
 * Every client tick is also passed to that handler. World rendering draws the ghost preview and
 * the selection outline based on flags in RenderHandler and the player's stored corner positions.
 * Tooltips are extended for the build placer, the position selector and any item carrying menu
 * custom data.
 */
package com.peldenix.buildpaste;

import com.peldenix.buildpaste.items.ModItems;
import com.peldenix.buildpaste.items.build_placer.BuildPlacerClientHandler;
import com.peldenix.buildpaste.player.PlayerDataManager;
import com.peldenix.buildpaste.rendering.Render;
import com.peldenix.buildpaste.rendering.RenderHandler;
import com.peldenix.buildpaste.rendering.ghost.GhostPreviewRenderer;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.joml.Vector3d;

public class BuildpasteClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Starts the build preview: it prepares its mesh in COLLECT_SUBMITS and is drawn below.
        GhostPreviewRenderer.init();

        ClientPreAttackCallback.EVENT.register((minecraft, player, clickCount) -> {
            // First step intercepts before anything else is done, so we can prevent interactions from happening
            ItemStack heldStack = player.getItemInHand(InteractionHand.MAIN_HAND);

            if (heldStack.getItem() != ModItems.BUILD_PLACER) return false;

            // clickCount is the number of fresh presses this tick; while the button is only held
            // it is 0, so the attack stays cancelled but the handler and the swing animation run
            // once per press.
            if (clickCount > 0) {
                BuildPlacerClientHandler.handleLeftClick(player);
                player.swing(InteractionHand.MAIN_HAND);
            }

            // Return true to cancel the block break logic
            return true;
        });

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (hand == InteractionHand.MAIN_HAND && player.getItemInHand(hand).getItem() == ModItems.BUILD_PLACER) {
                // The callback fires on both logical sides; only the client side calls the
                // handler, but FAIL is returned on both so neither side goes on to vanilla block
                // interaction.
                if (world.isClientSide()) {
                    BuildPlacerClientHandler.handleRightClick(player);
                }
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });

        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (hand == InteractionHand.MAIN_HAND && player.getItemInHand(hand).getItem() == ModItems.BUILD_PLACER) {
                // Same routing for using the item in the air with no block targeted.
                if (world.isClientSide()) {
                    BuildPlacerClientHandler.handleRightClick(player);
                }
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });

        // Register the tick event
        ClientTickEvents.END_CLIENT_TICK.register(BuildPlacerClientHandler::clientTick);

        LevelRenderEvents.AFTER_SOLID_FEATURES.register((context -> {
            Player player = Minecraft.getInstance().player;
            if (player == null) return;

            // The ghost is drawn only when structure rendering is on and there is somewhere to
            // show it: a raycast hit or an active preview command.
            if (RenderHandler.shouldRenderStructure && (RenderHandler.hasRaycastHitSomething || RenderHandler.isUsingPreviewCommand)) {
                GhostPreviewRenderer.drawBeforeTranslucentTerrain(context.levelState(), null);
            }

            // Both corners live in the uploading data store; the outline needs the pair, so it is
            // skipped until both are set.
            Vector3d pos1 = PlayerDataManager.getOrCreatePlayerData(player).getUploadingDataStore().getPos1();
            Vector3d pos2 = PlayerDataManager.getOrCreatePlayerData(player).getUploadingDataStore().getPos2();

            if (pos1 != null && pos2 != null) {
                Render.renderSelectionOutline(context, player);
            }
        }));

        ItemTooltipCallback.EVENT.register(BuildpasteClient::onTooltip);
    }

    private static void onTooltip(ItemStack itemStack, Item.TooltipContext tooltipContext, TooltipFlag tooltipFlag, List<Component> list) {
        if (itemStack.getItem() == ModItems.BUILD_PLACER) {
            if (itemStack.get(DataComponents.CUSTOM_DATA) == null) {
                list.add(Component.translatable("tooltip.build_placer.default"));
            }
            else {
                // Every custom-data key except the bound build id becomes a line: the translated
                // "tags.<key>" label plus ": value". getString yields empty for a non-string tag,
                // so such a value prints as blank. A value of "true" is coloured green, anything
                // else gray.
                CompoundTag nbt = itemStack.get(DataComponents.CUSTOM_DATA).copyTag();
                for (String key : nbt.keySet()) {
                    if (key.equals("buildpaste.bound-build-id")) continue;

                    String value = nbt.getString(key).orElse("");
                    MutableComponent mutableComponent = Component.translatable("tags." + key);
                    mutableComponent.append(": " + value);
                    if (value.equals("true")) {
                        mutableComponent.withStyle(Style.EMPTY.withColor(ChatFormatting.GREEN));
                    } else {
                        mutableComponent.withStyle(Style.EMPTY.withColor(ChatFormatting.GRAY));
                    }

                    list.add(mutableComponent);
                }
            }
        } else if (itemStack.getItem() == ModItems.POSITION_SELECTOR ) {
            list.add(Component.translatable("tooltip.position_selector.default"));
        }
        else {
            // Other items only get tooltip lines when their custom data carries a "menu.action"
            // hint.
            if (itemStack.get(DataComponents.CUSTOM_DATA) == null) return;

            CompoundTag nbt = itemStack.get(DataComponents.CUSTOM_DATA).copyTag();
            if (!nbt.contains("menu.action")) return;

            if (nbt.contains("menu.active")) {
                if (nbt.getString("menu.active").orElse("").equals("true")) {
                    list.add(Component.literal("Enabled").withStyle(ChatFormatting.GREEN));
                }
                else {
                    list.add(Component.literal("Disabled").withStyle(ChatFormatting.DARK_GRAY));
                }
                // The blank line separates the enabled state from the action hint below it.
                list.add(Component.literal(""));
            }

            String actionHint = nbt.getString("menu.action").orElse("");
            // A translatable with no translation renders as its own key, which is never empty, so
            // this check only skips hints whose translation is an empty string.
            if (!actionHint.isEmpty() && !Component.translatable("menu.action." + actionHint).getString().isEmpty()) {
                list.add(Component.translatable("menu.action." + actionHint).withStyle(ChatFormatting.GRAY));
            }
        }
    }
}
