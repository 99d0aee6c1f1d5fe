// Stand-in for Forge 47's net.minecraftforge.common.Tags: the entity type tags noarmor reads.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public class Tags {
    public static class EntityTypes {
        public static final TagKey<EntityType<?>> BOSSES = new TagKey<>(new ResourceLocation("forge", "bosses"));
    }
}
