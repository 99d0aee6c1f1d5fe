// Stand-in for Minecraft 1.20.1's net.minecraft.core.BlockPos.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {}
