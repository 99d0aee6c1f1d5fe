// Stand-in for Minecraft 1.20.1's net.minecraft.resources.ResourceKey: a registry entry's key.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> create(String registry, String location) {
        return new ResourceKey<>(new ResourceLocation(registry), new ResourceLocation(location));
    }
}
