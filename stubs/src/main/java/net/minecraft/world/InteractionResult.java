// Stand-in for Minecraft 26.2: the outcome of a use or click (PASS lets the next handler run).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
