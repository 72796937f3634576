// Stand-in for Minecraft 26.2: what `openMenu` opens: a titled menu constructor.
package net.minecraft.world;

import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
}
