// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.monster.Enemy: the mark of a hostile mob.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
