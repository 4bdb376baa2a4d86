// Stand-in for Minecraft's tag data (the data packs' tags/*.json; no registry serves Minecraft): host lookup table.
package net.minecraft.tags;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Tags {
    /** registry ("block", "item", "entity_type") -> tag id -> member ids ("minecraft:x", or "#tag" for a nested tag). */
    private static final Map<String, Map<ResourceLocation, Set<String>>> TAGS = new HashMap<>();

    static {
        // Only oak and birch logs here; the game's minecraft:logs tag covers every log and wood
        // type.
        add("block", "minecraft:logs", "minecraft:oak_log", "minecraft:birch_log");
        add("block", "minecraft:coal_ores", "minecraft:coal_ore", "minecraft:deepslate_coal_ore");
        add("block", "minecraft:iron_ores", "minecraft:iron_ore", "minecraft:deepslate_iron_ore");
        add("block", "minecraft:diamond_ores", "minecraft:diamond_ore", "minecraft:deepslate_diamond_ore");
        add("block", "minecraft:gold_ores", "minecraft:gold_ore", "minecraft:deepslate_gold_ore");
        add("block", "minecraft:emerald_ores", "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore");
        add("block", "minecraft:redstone_ores", "minecraft:redstone_ore", "minecraft:deepslate_redstone_ore");
        add("block", "minecraft:lapis_ores", "minecraft:lapis_ore", "minecraft:deepslate_lapis_ore");
        add("block", "minecraft:copper_ores", "minecraft:copper_ore", "minecraft:deepslate_copper_ore");
        // Four crops only; the game's minecraft:crops tag also holds the melon and pumpkin stems.
        add("block", "minecraft:crops", "minecraft:wheat", "minecraft:carrots", "minecraft:potatoes", "minecraft:beetroots");
        add("block", "minecraft:base_stone_overworld", "minecraft:stone", "minecraft:granite", "minecraft:diorite",
                "minecraft:andesite", "minecraft:tuff", "minecraft:deepslate");
        add("block", "forge:ores", "#minecraft:coal_ores", "#minecraft:iron_ores", "#minecraft:diamond_ores",
                "#minecraft:gold_ores", "#minecraft:emerald_ores", "#minecraft:redstone_ores", "#minecraft:lapis_ores",
                "#minecraft:copper_ores", "minecraft:ancient_debris");
        // A short list, unlike the game's mineable/pickaxe tag, which names far more blocks.
        add("block", "minecraft:mineable/pickaxe", "#minecraft:base_stone_overworld", "minecraft:cobblestone",
                "minecraft:netherrack", "#forge:ores");
        add("block", "minecraft:needs_stone_tool", "#minecraft:iron_ores", "#minecraft:copper_ores", "#minecraft:lapis_ores");
        add("block", "minecraft:needs_iron_tool", "#minecraft:gold_ores", "#minecraft:diamond_ores",
                "#minecraft:emerald_ores", "#minecraft:redstone_ores");
        add("block", "minecraft:needs_diamond_tool", "minecraft:ancient_debris");
    }

    private Tags() {
    }

    /** Host helper: adds ids to a tag of a registry ("block", "item" or "entity_type"). */
    public static synchronized void add(String registry, String tagId, String... ids) {
        Set<String> members = TAGS.computeIfAbsent(registry, r -> new HashMap<>())
                .computeIfAbsent(new ResourceLocation(tagId), t -> new LinkedHashSet<>());
        for (String id : ids) {
            members.add(id.startsWith("#") ? "#" + new ResourceLocation(id.substring(1)) : new ResourceLocation(id).toString());
        }
    }

    /** Host helper: whether value (a registry entry or its ResourceLocation) is in the tag. */
    public static synchronized boolean contains(TagKey<?> tag, Object value) {
        BuiltInRegistries.bootstrap();
        String registry = tag.registry().location().getPath();
        ResourceLocation id = value instanceof ResourceLocation rl ? rl : idOf(registry, value);
        return id != null && contains(registry, tag.location(), id.toString(), 0);
    }

    private static boolean contains(String registry, ResourceLocation tag, String id, int depth) {
        Set<String> members = TAGS.getOrDefault(registry, Map.of()).get(tag);
        if (members == null || depth > 16) return false;
        if (members.contains(id)) return true;
        for (String member : members) {
            if (member.startsWith("#") && contains(registry, new ResourceLocation(member.substring(1)), id, depth + 1)) return true;
        }
        return false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ResourceLocation idOf(String registry, Object value) {
        Registry r = switch (registry) {
            case "block" -> BuiltInRegistries.f_256975_;
            case "item" -> BuiltInRegistries.f_257033_;
            case "entity_type" -> BuiltInRegistries.f_256780_;
            default -> null;
        };
        if (r == null || value == null) return null;
        ResourceLocation id = r.m_7981_(value);
        return r.m_7804_(id) && r.m_7745_(id) == value ? id : null;
    }
}
