// Stand-in for Minecraft's Registry: entries by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<ResourceKey<T>, Holder.Reference<T>> entries = new HashMap<>();

    /**
     * A repeated key replaces its entry here; Minecraft's registries reject duplicates.
     */
    public Holder.Reference<T> register(ResourceKey<T> key, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(key, value);
        entries.put(key, holder);
        return holder;
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return Optional.ofNullable(entries.get(key));
    }
}
