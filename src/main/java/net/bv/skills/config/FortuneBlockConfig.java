/*
 * Maps block ids to an extra item drop for the FORTUNE skill buff, read from fortune_blocks.json
 * in the given config directory. load reads the file, or writes the built-in defaults and uses
 * them when the file is absent. It also falls back to those defaults when the file is empty or any
 * step throws. The entries then pass through resolve, which keeps only entries whose block and
 * drop item are registered and caches each drop Item. The resolved map replaces BLOCKS, and
 * getFortuneData looks blocks up in it, so lookups return null until load has run because BLOCKS
 * starts empty.
 */
package net.bv.skills.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FortuneBlockConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(FortuneBlockConfig.class);
    /**
     * Pretty printing indents the default file that load writes, so it can be edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Keys are block ids in the string form resolve produces; the field is reassigned on each load
     * and the map itself is never modified afterwards.
     */
    private static Map<String, FortuneBlockData> BLOCKS = new HashMap<>();

    private FortuneBlockConfig() {
    }

    public static void load(Path configDir) {
        FortuneBlockSettings settings;
        try {
            Files.createDirectories(configDir);
            Path file = configDir.resolve("fortune_blocks.json");

            // A missing file is created from the defaults; an existing file is never overwritten,
            // even when it turns out to be empty.
            if (!Files.exists(file)) {
                settings = createDefaultSettings();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(settings, writer);
                }
                LOGGER.info("Created default fortune blocks config at {}", file);
            } else {
                try (Reader reader = Files.newBufferedReader(file)) {
                    settings = GSON.fromJson(reader, FortuneBlockSettings.class);
                }
                // Gson gives null for an empty file, and a file without a blocks object leaves
                // blocks null; both cases fall back to the defaults.
                if (settings == null || settings.blocks == null) {
                    settings = createDefaultSettings();
                    LOGGER.warn("Fortune blocks config was empty, using defaults");
                } else {
                    LOGGER.info("Loaded fortune blocks config from {}", file);
                }
            }
        } catch (Exception e) {
            // Any I/O or parse failure lands here, including one while writing the default file;
            // the file on disk is left as it is, and only this load uses the defaults.
            settings = createDefaultSettings();
            LOGGER.error("Failed to load fortune blocks config, using defaults", e);
        }
        // This runs after every branch, so a failed or empty load still replaces the previous map
        // with the resolved defaults instead of keeping the old entries.
        BLOCKS = resolve(settings.blocks);
    }

    public static FortuneBlockData getFortuneData(Block block) {
        // The registry lookup gives the block's id, whose string form matches the keys resolve
        // stores; a block without an entry gives null.
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        return id != null ? BLOCKS.get(id.toString()) : null;
    }

    /**
     * Skips, with a warning, any entry whose value is null or whose key or drop_item yields no id
     * or an id its registry does not know. Surviving entries are keyed by the id's string form,
     * and their data objects get dropItem filled in place.
     */
    private static Map<String, FortuneBlockData> resolve(Map<String, FortuneBlockData> entries) {
        Map<String, FortuneBlockData> resolved = new HashMap<>();
        for (Map.Entry<String, FortuneBlockData> entry : entries.entrySet()) {
            FortuneBlockData data = entry.getValue();
            ResourceLocation blockId = ResourceLocation.m_135820_(entry.getKey());
            ResourceLocation itemId = data != null && data.drop_item != null ? ResourceLocation.m_135820_(data.drop_item) : null;
            if (blockId == null || !BuiltInRegistries.f_256975_.m_7804_(blockId)
                    || itemId == null || !BuiltInRegistries.f_257033_.m_7804_(itemId)) {
                LOGGER.warn("Ignoring fortune block entry '{}': unknown block or drop item", entry.getKey());
                continue;
            }
            // Caching the Item here saves a registry lookup per break; dropItem is transient, so
            // Gson neither writes it to nor reads it from the file.
            data.dropItem = BuiltInRegistries.f_257033_.m_7745_(itemId);
            resolved.put(blockId.toString(), data);
        }
        return resolved;
    }

    /**
     * Each ore and its deepslate variant share one setting. Under the formula written into the
     * instructions, redstone ore with a roll of 3 gives floor(3 * 4 * 0.5) = 6 extra redstone.
     */
    private static FortuneBlockSettings createDefaultSettings() {
        FortuneBlockSettings settings = new FortuneBlockSettings();
        // The instructions are only written into the file for whoever edits it; nothing here reads
        // them back.
        settings.instructions = List.of(
                "BV Skills fortune blocks config",
                "Blocks listed here drop extra items when broken by a player with the FORTUNE skill buff (not with Silk Touch).",
                "Extra drops are floor(roll * base_count * fortune_multiplier), where roll is 0 to the buff level like vanilla Fortune.",
                "Keys are block ids, drop_item is the item id dropped.",
                "Run /skills reload after editing this file."
        );
        // A LinkedHashMap keeps this insertion order in the written JSON.
        settings.blocks = new LinkedHashMap<>();
        settings.blocks.put("minecraft:coal_ore", data("minecraft:coal", 1, 1.0D));
        settings.blocks.put("minecraft:deepslate_coal_ore", data("minecraft:coal", 1, 1.0D));
        settings.blocks.put("minecraft:iron_ore", data("minecraft:raw_iron", 1, 1.0D));
        settings.blocks.put("minecraft:deepslate_iron_ore", data("minecraft:raw_iron", 1, 1.0D));
        settings.blocks.put("minecraft:copper_ore", data("minecraft:raw_copper", 2, 1.0D));
        settings.blocks.put("minecraft:deepslate_copper_ore", data("minecraft:raw_copper", 2, 1.0D));
        settings.blocks.put("minecraft:gold_ore", data("minecraft:raw_gold", 1, 1.0D));
        settings.blocks.put("minecraft:deepslate_gold_ore", data("minecraft:raw_gold", 1, 1.0D));
        settings.blocks.put("minecraft:redstone_ore", data("minecraft:redstone", 4, 0.5D));
        settings.blocks.put("minecraft:deepslate_redstone_ore", data("minecraft:redstone", 4, 0.5D));
        settings.blocks.put("minecraft:lapis_ore", data("minecraft:lapis_lazuli", 4, 0.5D));
        settings.blocks.put("minecraft:deepslate_lapis_ore", data("minecraft:lapis_lazuli", 4, 0.5D));
        settings.blocks.put("minecraft:diamond_ore", data("minecraft:diamond", 1, 1.0D));
        settings.blocks.put("minecraft:deepslate_diamond_ore", data("minecraft:diamond", 1, 1.0D));
        settings.blocks.put("minecraft:emerald_ore", data("minecraft:emerald", 1, 1.0D));
        settings.blocks.put("minecraft:deepslate_emerald_ore", data("minecraft:emerald", 1, 1.0D));
        return settings;
    }

    private static FortuneBlockData data(String dropItem, int baseCount, double fortuneMultiplier) {
        FortuneBlockData data = new FortuneBlockData();
        data.drop_item = dropItem;
        data.base_count = baseCount;
        data.fortune_multiplier = fortuneMultiplier;
        return data;
    }

    public static class FortuneBlockSettings {
        public List<String> instructions;
        public Map<String, FortuneBlockData> blocks;
    }

    /**
     * Field names stay snake_case because Gson uses them as the JSON keys; dropItem is set only by
     * resolve and stays null on entries that did not pass it.
     */
    public static class FortuneBlockData {
        public String drop_item;
        public int base_count;
        public double fortune_multiplier;
        public transient Item dropItem;
    }
}
