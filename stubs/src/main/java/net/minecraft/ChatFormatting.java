// Stand-in for Minecraft 1.20.1's net.minecraft.ChatFormatting: the formats noarmor uses.
package net.minecraft;

public enum ChatFormatting { GRAY }
