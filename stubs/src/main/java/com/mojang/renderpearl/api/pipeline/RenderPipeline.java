// Stand-in for Minecraft 26.2's renderer: a render pipeline (shaders, targets, depth, cull, vertex format),
// built from snippets and overrides.
package com.mojang.renderpearl.api.pipeline;

import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public final class RenderPipeline {
    /** Shared state; an empty Optional leaves a value to a later snippet or the builder's default. */
    public record Snippet(String shaders, Optional<List<String>> shaderDefines, Optional<List<String>> bindGroupLayouts,
                          ColorTargetState[] colorTargetStates, int colorTargetCount,
                          Optional<DepthStencilState> depthStencilState, Optional<PolygonMode> polygonMode,
                          Optional<Boolean> cull, VertexFormat[] vertexFormats,
                          Optional<PrimitiveTopology> primitiveTopology, int pushConstantSize) {
    }

    private final Identifier location;
    private final Snippet state;

    private RenderPipeline(Identifier location, Snippet state) {
        this.location = location;
        this.state = state;
    }

    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) {
            // Shaders and the push-constant size are taken from every snippet, even when they are
            // null or 0, so the last snippet's values always win; the Optional fields change only
            // when present.
            builder.shaders = snippet.shaders();
            snippet.shaderDefines().ifPresent(value -> builder.defines = value);
            snippet.bindGroupLayouts().ifPresent(value -> builder.bindGroups = value);
            if (snippet.colorTargetCount() > 0) {
                builder.colorTargets = List.of(snippet.colorTargetStates()).subList(0, snippet.colorTargetCount());
            }
            snippet.depthStencilState().ifPresent(value -> builder.depth = value);
            snippet.polygonMode().ifPresent(value -> builder.polygonMode = value);
            snippet.cull().ifPresent(value -> builder.cull = value);
            if (snippet.vertexFormats().length > 0) {
                builder.vertexFormats = List.of(snippet.vertexFormats());
            }
            snippet.primitiveTopology().ifPresent(value -> builder.topology = value);
            builder.pushConstantSize = snippet.pushConstantSize();
        }
        return builder;
    }

    public Identifier getLocation() {
        return location;
    }

    public String getShaders() {
        return state.shaders();
    }

    public List<String> getShaderDefines() {
        // These getters throw only if a snippet left the value empty, because build() wraps every
        // value in Optional.of.
        return state.shaderDefines().orElseThrow();
    }

    public List<String> getBindGroupLayouts() {
        return state.bindGroupLayouts().orElseThrow();
    }

    public List<ColorTargetState> getColorTargetStates() {
        return List.of(state.colorTargetStates());
    }

    public DepthStencilState getDepthStencilState() {
        return state.depthStencilState().orElseThrow();
    }

    public PolygonMode getPolygonMode() {
        return state.polygonMode().orElseThrow();
    }

    public boolean isCull() {
        return state.cull().orElseThrow();
    }

    public List<VertexFormat> getVertexFormatBindings() {
        return List.of(state.vertexFormats());
    }

    public VertexFormat getVertexFormat() {
        // A pipeline with no vertex format throws here, and RenderPass.drawIndexed calls this
        // getter for every draw.
        return state.vertexFormats()[0];
    }

    public PrimitiveTopology getPrimitiveTopology() {
        return state.primitiveTopology().orElseThrow();
    }

    public int pushConstantSize() {
        return state.pushConstantSize();
    }

    public static final class Builder {
        private Identifier location;
        private String shaders;
        private List<String> defines = List.of();
        private List<String> bindGroups = List.of();
        private List<ColorTargetState> colorTargets = List.of(new ColorTargetState(BlendFunction.TRANSLUCENT));
        private DepthStencilState depth = new DepthStencilState(CompareOp.LESS_THAN_OR_EQUAL, true);
        private PolygonMode polygonMode = PolygonMode.FILL;
        private boolean cull = true;
        private List<VertexFormat> vertexFormats = List.of();
        private PrimitiveTopology topology = PrimitiveTopology.QUADS;
        private int pushConstantSize;

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            this.colorTargets = List.of(state);
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            this.depth = state;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(location, new Snippet(shaders, Optional.of(defines), Optional.of(bindGroups),
                    colorTargets.toArray(new ColorTargetState[0]), colorTargets.size(), Optional.of(depth),
                    Optional.of(polygonMode), Optional.of(cull), vertexFormats.toArray(new VertexFormat[0]),
                    Optional.of(topology), pushConstantSize));
        }
    }
}
