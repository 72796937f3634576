// Stand-in for Minecraft 26.2: what command arguments look registries up in; here the block argument
// reads the built-in block registry directly, so it carries nothing.
package net.minecraft.commands;

public final class CommandBuildContext {
}
