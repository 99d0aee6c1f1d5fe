// Stand-in for Forge 47's net.minecraftforge.registries.IForgeRegistry: ids to values and back.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    void register(ResourceLocation key, V value);
}
