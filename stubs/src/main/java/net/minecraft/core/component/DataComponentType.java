// Stand-in for Minecraft 26.2: the type of one item stack component.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
