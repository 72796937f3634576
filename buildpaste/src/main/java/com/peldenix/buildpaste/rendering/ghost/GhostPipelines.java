/*
 * Builds and caches three render pipelines for the build preview: a depth prepass, a translucent
 * color pass, and an overlay box pass. Each getter calls create() first, so the first use builds
 * all three at once. A single failure sets the shared `failed` flag, and available() then reports
 * false from that point on. markFailed() sets the same flag from outside after a GPU error.
 * Callers check available() before using the pipeline getters.
 */
package com.peldenix.buildpaste.rendering.ghost;

import com.peldenix.buildpaste.Buildpaste;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.pipeline.BlendFactor;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.util.Optional;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * Render pipelines for the build preview.
 *
 * The depth-only pass writes depth without changing color, and the color pass
 * then depth-tests against that prepass without writing depth. Both are built
 * from RenderPipeline.Snippet fragments copied from the vanilla translucent
 * block pipeline, so the stock block shaders and bind groups come along.
 *
 * If anything here fails, callers keep using the vanilla submit path.
 */
final class GhostPipelines {
    /**
     * Built once by create() and not rebuilt later.
     */
    private static RenderPipeline depthOnly;
    private static RenderPipeline color;
    private static RenderPipeline marks;
    /**
     * Sticky: once true, create() returns at once and available() stays false for the rest of the
     * session.
     */
    private static boolean failed;

    private GhostPipelines() {
    }

    static boolean available() {
        create();
        return !failed;
    }

    /**
     * Retires the pipelines after a GPU-side failure, so later frames fall
     * through to the vanilla submit path instead of failing the same way.
     */
    static void markFailed() {
        failed = true;
    }

    /**
     * Relies on create() having succeeded; after a failure the stored pipeline may still be null.
     */
    static CompiledRenderPipeline depthOnly() {
        create();
        return RenderSystem.getCompiledPipeline(depthOnly);
    }

    static CompiledRenderPipeline color() {
        create();
        return RenderSystem.getCompiledPipeline(color);
    }

    static CompiledRenderPipeline marks() {
        create();
        return RenderSystem.getCompiledPipeline(marks);
    }

    private static void create() {
        // A non-null depthOnly means an earlier call already built everything.
        if (depthOnly != null || failed) {
            return;
        }
        try {
            // One snippet is shared by the depth and color pipelines, so both inherit the same
            // shaders, defines, bind groups and vertex format.
            RenderPipeline.Snippet block = snippetOf(RenderPipelines.TRANSLUCENT_BLOCK);
            depthOnly = RenderPipeline.builder(block)
                    .withLocation(Identifier.fromNamespaceAndPath("buildpaste", "pipeline/ghost_preview_depth"))
                    .withColorTargetState(new ColorTargetState(
                            Optional.of(new BlendFunction(BlendFactor.ZERO, BlendFactor.ONE)),
                            GpuFormat.RGBA8_UNORM,
                            0
                    ))
                    .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, true))
                    .build();
            color = RenderPipeline.builder(block)
                    .withLocation(Identifier.fromNamespaceAndPath("buildpaste", "pipeline/ghost_preview_color"))
                    .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
                    .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false))
                    .build();
            // The marks pass never fails the depth test and does not write depth, so its boxes
            // show through the preview geometry.
            marks = RenderPipeline.builder(snippetOf(RenderPipelines.DEBUG_FILLED_BOX))
                    .withLocation(Identifier.fromNamespaceAndPath("buildpaste", "pipeline/ghost_preview_marks"))
                    .withDepthStencilState(new DepthStencilState(CompareOp.ALWAYS_PASS, false))
                    .withCull(true)
                    .build();
            // Compiling all three now puts any shader or state error inside this try, so it is
            // caught here and not during a later draw.
            RenderSystem.getCompiledPipeline(depthOnly);
            RenderSystem.getCompiledPipeline(color);
            RenderSystem.getCompiledPipeline(marks);
        } catch (Throwable t) {
            failed = true;
            Buildpaste.LOGGER.error("Could not create the build preview pipelines, using the vanilla submit path instead", t);
        }
    }

    /**
     * Copies every field of the base pipeline into a snippet, wrapping the optional ones as
     * present, so a builder starts from the full vanilla state and each later with-call overrides
     * only that one setting.
     */
    private static RenderPipeline.Snippet snippetOf(RenderPipeline base) {
        return new RenderPipeline.Snippet(
                base.getShaders(),
                Optional.of(base.getShaderDefines()),
                Optional.of(base.getBindGroupLayouts()),
                base.getColorTargetStates().toArray(new ColorTargetState[0]),
                base.getColorTargetStates().size(),
                Optional.of(base.getDepthStencilState()),
                Optional.of(base.getPolygonMode()),
                Optional.of(base.isCull()),
                base.getVertexFormatBindings().toArray(new VertexFormat[0]),
                Optional.of(base.getPrimitiveTopology()),
                base.pushConstantSize()
        );
    }
}
