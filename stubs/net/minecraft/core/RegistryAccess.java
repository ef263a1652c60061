// Stand-in for Minecraft's RegistryAccess: a level's registries by their keys.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries;

    public RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> lookup(ResourceKey<Registry<T>> registryKey) {
        return Optional.ofNullable((Registry<T>) registries.get(registryKey));
    }
}
