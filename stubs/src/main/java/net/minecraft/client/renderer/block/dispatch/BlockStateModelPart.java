// Stand-in for Minecraft 26.2: one part of a block model: quads per cull face, and unculled ones (null).
package net.minecraft.client.renderer.block.dispatch;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;

public final class BlockStateModelPart {
    private final Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
    private final List<BakedQuad> unculled = new ArrayList<>();

    public void add(@Nullable Direction cullFace, BakedQuad quad) {
        (cullFace == null ? unculled : culled.computeIfAbsent(cullFace, face -> new ArrayList<>())).add(quad);
    }

    public List<BakedQuad> getQuads(@Nullable Direction cullFace) {
        return cullFace == null ? unculled : culled.getOrDefault(cullFace, List.of());
    }
}
