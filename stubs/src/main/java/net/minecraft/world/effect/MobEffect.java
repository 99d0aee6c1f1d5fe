// Stand-in for Minecraft 1.20.1's net.minecraft.world.effect.MobEffect: the registry's value type.
package net.minecraft.world.effect;

public class MobEffect {}
