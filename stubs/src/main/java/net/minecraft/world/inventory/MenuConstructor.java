// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.MenuConstructor: makes a server-side menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public interface MenuConstructor {
    AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);
}
