// Stand-in for Minecraft's ResourceKey: an id within a registry; equal when both match.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(Identifier registry, Identifier location) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier id) {
        return new ResourceKey<>(registryKey.location(), id);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
        return new ResourceKey<>(Identifier.parse("minecraft:root"), id);
    }
}
