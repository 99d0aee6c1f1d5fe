/*
 * Creates a deferred register for mob effects in the noarmor namespace; no effect is added to it
 * here, so it registers none.
 */
package com.example.noarmor.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 效果注册
 */
public class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "noarmor");
}
