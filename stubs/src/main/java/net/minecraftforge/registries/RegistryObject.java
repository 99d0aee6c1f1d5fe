// Stand-in for Forge 47's net.minecraftforge.registries.RegistryObject: a value filled in at registration.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> {
    private final ResourceLocation id;
    Object value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    public ResourceLocation getId() { return id; }

    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return (T) value;
    }
}
