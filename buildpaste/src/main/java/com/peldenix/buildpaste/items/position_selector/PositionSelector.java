/*
 * Records the two corner positions of a player's upload selection: hitting a block with this item
 * stores it as position 1, using it on a block stores it as position 2. Both paths act only on the
 * server, write the block's coordinates as a Vector3d into the player's uploading data store, and
 * then send a confirmation naming the position set.
 */
package com.peldenix.buildpaste.items.position_selector;

import com.peldenix.buildpaste.player.PlayerDataManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;

public class PositionSelector extends Item {

    public PositionSelector(Properties properties) {
        super(properties);
    }

    //Left-click on a block sets position 1
    @Override
    public boolean canDestroyBlock(ItemStack stack, BlockState state, Level world, BlockPos pos, LivingEntity entity) {
        // Client-side calls and non-player entities are skipped, so only the server stores player
        // data and sends the message.
        if (!world.isClientSide() && entity instanceof Player player) {

            // Integer block coordinates become doubles, e.g. block (3, 64, -2) is stored as (3.0,
            // 64.0, -2.0).
            Vector3d hitPosVector = new Vector3d(pos.getX(), pos.getY(), pos.getZ());
            PlayerDataManager.getOrCreatePlayerData(player).getUploadingDataStore().setPos1(hitPosVector);

            //Tell the player which position was set
            PositionSelectorHandler.sendPositionSelectedConfirmationMessage(player,
                    hitPosVector,
                    PositionSelectorHandler.WHAT_POSITON.POS1);
        }
        //Returning false keeps the block from being broken
        return false;
    }

    //Right-click on a block sets position 2
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level world = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();

        // UseOnContext may carry no player, and then nothing is stored.
        if (!world.isClientSide() && player != null) {

            Vector3d hitPosVector = new Vector3d(pos.getX(), pos.getY(), pos.getZ());
            PlayerDataManager.getOrCreatePlayerData(player).getUploadingDataStore().setPos2(hitPosVector);


            //Tell the player which position was set
            PositionSelectorHandler.sendPositionSelectedConfirmationMessage(player,
                    hitPosVector,
                    PositionSelectorHandler.WHAT_POSITON.POS2);
        }
        // The client reports SUCCESS; the server returns CONSUME.
        return world.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

}
