/*
 * Creates a deferred register for recipe serializers in the noarmor namespace; nothing is added to
 * it, so it registers no serializer.
 */
package com.example.noarmor.recipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 配方注册
 */
public class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPES = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "noarmor");
}
