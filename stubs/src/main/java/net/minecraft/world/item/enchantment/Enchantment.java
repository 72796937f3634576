// Stand-in for Minecraft 26.2: an enchantment (only its highest level matters here).
package net.minecraft.world.item.enchantment;

public record Enchantment(int maxLevel) {
}
