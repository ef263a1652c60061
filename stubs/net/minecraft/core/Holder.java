// Stand-in for Minecraft's Holder: a registry entry's value and key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    /** An entry registered under a key. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }
    }
}
