// Stand-in for Goety's com.Polarice3.Goety.init.ModTags: the entity type tags noarmor reads.
package com.Polarice3.Goety.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public class ModTags {
    public static class EntityTypes {
        public static final TagKey<EntityType<?>> MINI_BOSSES = new TagKey<>(new ResourceLocation("goety", "mini_bosses"));
    }
}
