// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.EntityType: factory, size, attribute defaults and tags.
package net.minecraft.world.entity;

import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width, height;
    private final Map<Attribute, Double> attributes;
    private final Set<TagKey<EntityType<?>>> tags;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height,
                      Map<Attribute, Double> attributes, Set<TagKey<EntityType<?>>> tags) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.attributes = attributes;
        this.tags = tags;
    }

    public T m_20615_(Level level) { return factory.apply(this, level); }

    public Component m_20676_() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return Component.m_237115_("entity." + key.namespace() + "." + key.path());
    }

    /**
     * Tags here are a fixed set given to the constructor, not loaded tag data as in the game.
     */
    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tags.contains(tag); }

    public float width() { return width; }

    public float height() { return height; }

    public Map<Attribute, Double> attributes() { return attributes; }
}
