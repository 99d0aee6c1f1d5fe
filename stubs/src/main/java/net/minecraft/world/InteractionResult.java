// Stand-in for Minecraft 1.20.1's net.minecraft.world.InteractionResult: the results noarmor's items give.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, PASS }
