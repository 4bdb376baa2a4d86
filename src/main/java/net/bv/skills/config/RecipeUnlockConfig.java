/*
 * Holds the recipe unlock settings in one static object and loads them from recipe_unlocks.json in
 * a given config directory. When the file is missing, the defaults are written to it; when it is
 * empty or unreadable, defaults are used in memory. The static accessors read whichever settings
 * object was installed last, so they give default values even before load runs.
 */
package net.bv.skills.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RecipeUnlockConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeUnlockConfig.class);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Each load swaps in a whole new object rather than changing fields in place.
     */
    private static RecipeUnlockSettings SETTINGS = createDefaultSettings();

    private RecipeUnlockConfig() {
    }

    public static void load(Path configDir) {
        try {
            Files.createDirectories(configDir);
            Path file = configDir.resolve("recipe_unlocks.json");

            // Writing the defaults on first run leaves an editable file with the instructions in
            // it.
            if (!Files.exists(file)) {
                SETTINGS = createDefaultSettings();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(SETTINGS, writer);
                }
                LOGGER.info("Created default recipe unlock config at {}", file);
                return;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                RecipeUnlockSettings loaded = GSON.fromJson(reader, RecipeUnlockSettings.class);
                // Gson returns null for an empty file, which is why this branch exists.
                if (loaded != null) {
                    SETTINGS = sanitize(loaded);
                    LOGGER.info("Loaded recipe unlock config from {}", file);
                } else {
                    SETTINGS = createDefaultSettings();
                    LOGGER.warn("Recipe unlock config was empty, using defaults");
                }
            }
        } catch (Exception e) {
            SETTINGS = createDefaultSettings();
            LOGGER.error("Failed to load recipe unlock config, using defaults", e);
        }
    }

    public static boolean recipeUnlocksEnabled() {
        return SETTINGS != null && SETTINGS.enabled;
    }

    public static boolean forceLimitedCraftingGamerule() {
        return SETTINGS != null && SETTINGS.force_limited_crafting_gamerule;
    }

    public static boolean logEnforcementActions() {
        return SETTINGS != null && SETTINGS.log_enforcement_actions;
    }

    public static int recipeSyncIntervalTicks() {
        // Clamps to at least 1 even if SETTINGS was set without going through sanitize, so callers
        // always get a positive interval.
        return SETTINGS != null ? Math.max(1, SETTINGS.recipe_sync_interval_ticks) : 100;
    }

    public static boolean showLockedRecipeMessages() {
        return SETTINGS != null && SETTINGS.show_locked_recipe_messages;
    }

    /**
     * Repairs the parsed object in place. For example, an interval of -5 or 0 becomes 100, and a
     * missing or empty instructions list is replaced by the default text, which then appears in
     * the saved file.
     */
    private static RecipeUnlockSettings sanitize(RecipeUnlockSettings settings) {
        RecipeUnlockSettings defaults = createDefaultSettings();
        if (settings.instructions == null || settings.instructions.isEmpty()) {
            settings.instructions = defaults.instructions;
        }
        if (settings.recipe_sync_interval_ticks <= 0) {
            settings.recipe_sync_interval_ticks = defaults.recipe_sync_interval_ticks;
        }
        return settings;
    }

    private static RecipeUnlockSettings createDefaultSettings() {
        RecipeUnlockSettings settings = new RecipeUnlockSettings();
        settings.instructions = List.of(
                "BV Skills recipe unlock config",
                "This file controls skill-based recipe unlock rewards and crafting enforcement.",
                "Skill-locked recipes are defined by reward entries of type 'unlock_recipe'.",
                "BV Skills blocks vanilla 2x2 and crafting-table outputs only for recipes explicitly registered as skill-locked.",
                "IMPORTANT: force_limited_crafting_gamerule should usually stay false.",
                "Minecraft's doLimitedCrafting gamerule blocks all undiscovered vanilla recipes, not just skill-locked recipes.",
                "If players cannot craft normal items, run /gamerule doLimitedCrafting false and set force_limited_crafting_gamerule to false.",
                "Run /skills reload after editing this file."
        );
        settings.enabled = true;
        settings.force_limited_crafting_gamerule = false;
        settings.log_enforcement_actions = false;
        settings.recipe_sync_interval_ticks = 100;
        settings.show_locked_recipe_messages = true;
        return settings;
    }

    /**
     * Gson maps JSON keys directly to these field names and builds the object with the implicit
     * no-arg constructor. A key absent from the file therefore keeps this class's field
     * initializer.
     */
    public static class RecipeUnlockSettings {
        public List<String> instructions;
        public boolean enabled = true;
        public boolean force_limited_crafting_gamerule;
        public boolean log_enforcement_actions;
        /**
         * Has no initializer, so an absent key reads as 0 and sanitize then replaces it with 100.
         */
        public int recipe_sync_interval_ticks;
        public boolean show_locked_recipe_messages = true;
    }
}
