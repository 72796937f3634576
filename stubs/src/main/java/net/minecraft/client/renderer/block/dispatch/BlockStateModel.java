// Stand-in for Minecraft 26.2: a block state's model, made of parts (one here, no random variants).
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;

import net.minecraft.util.RandomSource;

public record BlockStateModel(List<BlockStateModelPart> parts) {
    public void collectParts(RandomSource random, List<BlockStateModelPart> into) {
        into.addAll(parts);
    }
}
