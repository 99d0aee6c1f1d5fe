// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.RecipeSerializer: the registry's value type.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T> {}
