// Stand-in for Minecraft 26.2's renderer: a depth comparison.
package com.mojang.renderpearl.api.pipeline;

public enum CompareOp {
    ALWAYS_PASS, LESS_THAN_OR_EQUAL, GREATER_THAN_OR_EQUAL
}
