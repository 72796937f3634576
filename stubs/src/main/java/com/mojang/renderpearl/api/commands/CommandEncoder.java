// Stand-in for Minecraft 26.2's renderer: opens render passes, which record instead of drawing.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

public final class CommandEncoder {
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTarget, Optional<Integer> clearColor,
                                       GpuTextureView depthTarget, OptionalDouble clearDepth) {
        return new RenderPass(label.get());
    }
}
