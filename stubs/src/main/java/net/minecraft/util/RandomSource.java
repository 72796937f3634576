// Stand-in for Minecraft 26.2: a seeded random number source (nothing here draws from it: the models
// have no random variants).
package net.minecraft.util;

public interface RandomSource {
    static RandomSource create(long seed) {
        return new RandomSource() {
        };
    }
}
