// Stand-in for Minecraft's DefaultedRegistry (no registry serves Minecraft): unknown ids give the default entry.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public DefaultedRegistry(String registryName, String defaultPath) {
        this.key = ResourceKey.createRegistryKey(new ResourceLocation(registryName));
        this.defaultKey = new ResourceLocation(defaultPath);
    }

    /** Host helper: registers value under minecraft:path (or under path itself when it has a namespace). */
    public <V extends T> V register(String path, V value) {
        ResourceLocation id = new ResourceLocation(path);
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        // Each lookup runs the one-time bootstrap first, so the registries fill on first use,
        // whereas the game bootstraps once at startup.
        BuiltInRegistries.bootstrap();
        T value = id == null ? null : byId.get(id);
        return value != null ? value : byId.get(defaultKey);
    }

    @Override
    public boolean m_7804_(ResourceLocation id) {
        BuiltInRegistries.bootstrap();
        return byId.containsKey(id);
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        BuiltInRegistries.bootstrap();
        ResourceLocation id = byValue.get(value);
        return id != null ? id : defaultKey;
    }

    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }
}
