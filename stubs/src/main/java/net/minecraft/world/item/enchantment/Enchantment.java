// Stand-in for Minecraft's Enchantment (not served by any registry): an enchantment known by its id.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class Enchantment {
    private static final Map<ResourceLocation, Enchantment> BY_ID = new LinkedHashMap<>();
    private final ResourceLocation id;

    public Enchantment(String id) {
        this.id = new ResourceLocation(id);
        BY_ID.put(this.id, this);
    }

    public ResourceLocation getId() {
        return id;
    }

    /** The enchantment with this id (e.g. minecraft:fortune), or null. */
    public static Enchantment byId(ResourceLocation id) {
        Enchantments.bootstrap();
        return BY_ID.get(id);
    }
}
