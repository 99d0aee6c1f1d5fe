// Stand-in for Forge 47's net.minecraftforge.registries.ForgeRegistries: the registries noarmor uses.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new Registry<>();
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new Registry<>();
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new Registry<>();
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new Registry<>();
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = new Registry<>();

    private static final class Registry<V> implements IForgeRegistry<V> {
        private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
        private final Map<V, ResourceLocation> keys = new HashMap<>();

        public V getValue(ResourceLocation key) { return values.get(key); }

        public ResourceLocation getKey(V value) { return keys.get(value); }

        /**
         * This stub never locks, so it takes registrations at any time, which Forge refuses once
         * registration has ended.
         */
        public void register(ResourceLocation key, V value) {
            if (values.putIfAbsent(key, value) != null) throw new IllegalStateException("Duplicate registration " + key);
            keys.put(value, key);
        }
    }
}
