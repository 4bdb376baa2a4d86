/*
 * Holds the tuning numbers for passive skill effects and answers lookups by skill level. These
 * numbers cover proc chances, bonus amounts, damage multipliers, crop growth aura timings and
 * potion settings, each stored as a map keyed by level. load reads a pretty-printed JSON file from
 * the given directory, or writes a default file when none exists. It fills missing sections or
 * maps from a freshly built default set and writes the completed result back. Each getter reads
 * the shared static SETTINGS object, takes the value for the exact level or the nearest lower
 * configured level, then clamps or floors it as that effect needs. Before load runs, getters
 * answer from the built-in defaults.
 */
package net.bv.skills.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SkillEffectConfig {
    /**
     * Load outcomes are reported here; load never lets an exception escape to its caller.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillEffectConfig.class);
    /**
     * Pretty printing keeps the written file readable for hand editing. The same instance both
     * reads and writes it.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Shared state read by every getter. load builds and completes a settings object before
     * assigning it here, and replaces the whole object rather than editing the current one.
     */
    private static SkillEffectSettings SETTINGS = createDefaultSettings();

    /**
     * Private constructor: the class is only used through its static members.
     */
    private SkillEffectConfig() {
    }

    /**
     * Resolves the config file inside configDir and leaves SETTINGS pointing at either the loaded
     * and completed settings or a fresh default set.
     */
    public static void load(Path configDir) {
        try {
            // createDirectories succeeds when the directory already exists, so calling load again
            // on reload does not fail here.
            Files.createDirectories(configDir);
            Path file = configDir.resolve("skill_effects.json");
            // With no file on disk, fresh defaults become active and are also written out, giving
            // the user a complete template to edit.
            if (!Files.exists(file)) {
                SETTINGS = createDefaultSettings();
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(SETTINGS, writer);
                }
                LOGGER.info("Created default skill effects config at {}", file);
                return;
            }

            SkillEffectSettings loaded;
            try (Reader reader = Files.newBufferedReader(file)) {
                // Gson returns null when the reader holds no JSON value, for example an empty or
                // whitespace-only file.
                loaded = GSON.fromJson(reader, SkillEffectSettings.class);
            }
            // For an empty file, defaults are used in memory only and the file is not rewritten,
            // so it stays empty until edited.
            if (loaded == null) {
                SETTINGS = createDefaultSettings();
                LOGGER.warn("Skill effects config was empty, using defaults");
            } else {
                // The file is written back after sanitize so that sections and maps filled from
                // defaults are persisted. Out-of-range numbers are kept as written, because
                // clamping happens only at lookup time.
                SETTINGS = sanitize(loaded);
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(SETTINGS, writer);
                }
                LOGGER.info("Loaded skill effects config from {}", file);
            }
        } catch (Exception e) {
            // Reached on malformed JSON, a type mismatch or any I/O error on read or write. Even
            // when SETTINGS was already assigned at the sanitize step and the rewrite then fails,
            // it is reset here, so a failed load leaves only defaults active.
            SETTINGS = createDefaultSettings();
            LOGGER.error("Failed to load skill effects config, using defaults", e);
        }
    }

    public static double farmingBonusYieldChance(int level) {
        // Chance getters use the clamping overload, so results lie in 0.0 to 1.0. A level of 0 or
        // below returns the fallback 0.0, meaning the effect never procs.
        return getDoubleForLevel(SETTINGS.farming.bonus_yield_chance, level, 0.0D);
    }

    public static int farmingBonusYieldExtraMin(int level) {
        // The default map gives 1, 1, 2, 2 for levels 1 to 4; level 6 has no key and uses level
        // 4's 2.
        return getIntForLevel(SETTINGS.farming.bonus_yield_extra_min, level, 1);
    }

    public static int farmingBonusYieldExtraMax(int level) {
        // Min is computed first so that max can be raised to at least min, and a caller drawing
        // between the two never gets an empty range.
        int min = farmingBonusYieldExtraMin(level);
        // Example: config min {"1": 3} and max {"1": 2} at level 1 gives min 3 and max max(3, 2) =
        // 3.
        return Math.max(min, getIntForLevel(SETTINGS.farming.bonus_yield_extra_max, level, 1));
    }

    public static double farmingGoldenCropChance(int level) {
        return getDoubleForLevel(SETTINGS.farming.golden_crop_chance, level, 0.0D);
    }

    public static int farmingGrowthIntervalTicks(int level) {
        // The floor of 1 keeps the interval positive even if the file holds 0 or a negative
        // number. The fallback 20 applies only when no key at or below the level exists; with
        // defaults, level 2 gives 8.
        return Math.max(1, getIntForLevel(SETTINGS.farming.growth_speed_interval_ticks, level, 20));
    }

    public static int farmingGrowthAttempts(int level) {
        // At least one attempt per interval, whatever the file says.
        return Math.max(1, getIntForLevel(SETTINGS.farming.growth_speed_attempts, level, 1));
    }

    public static int farmingGrowthRadius(int level) {
        // Radius is at least 1; the default level 4 radius is 8, and any higher level also gets 8.
        return Math.max(1, getIntForLevel(SETTINGS.farming.growth_speed_radius, level, 3));
    }

    public static double farmingGrowthProcChance(int level) {
        return getDoubleForLevel(SETTINGS.farming.growth_speed_proc_chance, level, 0.0D);
    }

    public static double fishingDoubleRewardsChance(int level) {
        return getDoubleForLevel(SETTINGS.fishing.double_rewards_chance, level, 0.0D);
    }

    /**
     * Keyed by the lure level the caller passes, not the skill level, using the same nearest-lower
     * lookup.
     */
    public static double fishingExtraFishChance(int lureLevel) {
        return getDoubleForLevel(SETTINGS.fishing.lure_extra_fish_chance, lureLevel, 0.0D);
    }

    public static double fishingTreasureBonusChance(int level) {
        return getDoubleForLevel(SETTINGS.fishing.treasure_bonus_chance, level, 0.0D);
    }

    public static int fishingTreasureExtraRolls(int level) {
        // Never negative. Default rolls stop at level 3, so level 4 and above get 2.
        return Math.max(0, getIntForLevel(SETTINGS.fishing.treasure_bonus_extra_rolls, level, 0));
    }

    public static double fishingLuckTreasureChance(int luckLevel) {
        // Keyed by the luck level the caller passes; defaults cover levels 1 to 4.
        return getDoubleForLevel(SETTINGS.fishing.luck_of_the_sea_bonus_treasure_chance, luckLevel, 0.0D);
    }

    public static double miningUnbreakingRefundChance(int level) {
        // Clamped to 0.0 to 1.0; default level 2 gives 0.67.
        return getDoubleForLevel(SETTINGS.mining.unbreaking_refund_chance, level, 0.0D);
    }

    public static double combatSharpnessBonusDamage(int level) {
        // Passes clamp false because this is a flat damage amount, not a chance. Level 3 gives
        // 2.0, and level 9 falls back to level 5's 3.0.
        return getDoubleForLevel(SETTINGS.combat.sharpness_bonus_damage, level, 0.0D, false);
    }

    public static double combatPowerDamageMultiplier(int level) {
        // Unclamped but floored at 1.0, so a configured 0.9 becomes 1.0 and the multiplier never
        // lowers damage. Level 0 gives the fallback 1.0.
        return Math.max(1.0D, getDoubleForLevel(SETTINGS.combat.power_projectile_damage_multiplier, level, 1.0D, false));
    }

    public static double combatProtectionDamageReduction(int level) {
        // Read through the clamping overload, so a reduction written as 1.5 in the file comes back
        // as 1.0.
        return getDoubleForLevel(SETTINGS.combat.protection_damage_reduction, level, 0.0D);
    }

    public static double combatFeatherFallingDamageMultiplier(int level) {
        // The three-argument overload already clamps to 0.0 to 1.0 before the outer max, so the
        // multiplier never raises fall damage. With no usable entry, the fallback 1.0 leaves
        // damage unchanged.
        return Math.max(0.0D, getDoubleForLevel(SETTINGS.combat.feather_falling_damage_multiplier, level, 1.0D));
    }

    public static double combatCritChance(int level) {
        return getDoubleForLevel(SETTINGS.combat.crit_chance, level, 0.0D);
    }

    public static double combatCritDamageMultiplier(int level) {
        // Floored at 1.0 like the power multiplier; default level 2 gives 1.45.
        return Math.max(1.0D, getDoubleForLevel(SETTINGS.combat.crit_damage_multiplier, level, 1.0D, false));
    }

    public static double combatExecuteHealthThreshold(int level) {
        // Clamped to 0.0 to 1.0. Defaults stop at level 3 (0.35), which every higher level reuses.
        return getDoubleForLevel(SETTINGS.combat.execute_health_threshold, level, 0.0D);
    }

    public static double combatExecuteDamageMultiplier(int level) {
        // Unclamped and floored at 1.0; level 4 and above reuse level 3's 1.55.
        return Math.max(1.0D, getDoubleForLevel(SETTINGS.combat.execute_damage_multiplier, level, 1.0D, false));
    }

    public static double combatLifeStealChance(int level) {
        return getDoubleForLevel(SETTINGS.combat.life_steal_chance, level, 0.0D);
    }

    public static double combatLifeStealHealth(int level) {
        // An amount, not a chance, so it is left unclamped and only kept non-negative. Default
        // level 2 gives 2.0.
        return Math.max(0.0D, getDoubleForLevel(SETTINGS.combat.life_steal_health, level, 0.0D, false));
    }

    public static double combatAdrenalineChance(int level) {
        return getDoubleForLevel(SETTINGS.combat.adrenaline_chance, level, 0.0D);
    }

    public static int combatAdrenalineDurationTicks(int level) {
        // Lasts at least one tick. The fallback of 100 is used only when no key at or below the
        // level exists; defaults give 80, 120 and 160.
        return Math.max(1, getIntForLevel(SETTINGS.combat.adrenaline_duration_ticks, level, 100));
    }

    public static int combatAdrenalineSpeedAmplifier(int level) {
        // Amplifiers are floored at 0. Defaults give 0 at levels 1 and 2 and 1 from level 3 up.
        return Math.max(0, getIntForLevel(SETTINGS.combat.adrenaline_speed_amplifier, level, 0));
    }

    public static int combatAdrenalineStrengthAmplifier(int level) {
        return Math.max(0, getIntForLevel(SETTINGS.combat.adrenaline_strength_amplifier, level, 0));
    }

    /**
     * Overload that always clamps, used for chance-like and fraction values.
     */
    private static double getDoubleForLevel(Map<String, Double> map, int level, double fallback) {
        return getDoubleForLevel(map, level, fallback, true);
    }

    // Uses the exact level if present, otherwise the highest configured level below it.
    private static double getDoubleForLevel(Map<String, Double> map, int level, double fallback, boolean clamp) {
        // A null or empty map, or a level of 0 or below, returns the fallback without scanning. So
        // a level-0 caller gets the fallback even if the map has a "0" key.
        if (map == null || map.isEmpty() || level <= 0) {
            return fallback;
        }
        // Fast path for an exact key. A key written as "01" misses here but is still found by the
        // scan below, because parseInt reads it as 1.
        Double exact = map.get(String.valueOf(level));
        if (exact != null) {
            return clamp ? clampChance(exact) : exact;
        }
        // Scan for the largest key not above level. Example: map {"1": 0.2, "3": 0.65} at level 2
        // misses the exact lookup; key 1 sets best 1 and value 0.2, key 3 is above 2 and skipped,
        // so 0.2 is returned.
        int best = -1;
        Double value = null;
        for (Map.Entry<String, Double> entry : map.entrySet()) {
            try {
                // Keys that do not parse as integers throw, and are skipped by the empty catch
                // instead of failing the whole lookup.
                int keyLevel = Integer.parseInt(entry.getKey());
                // Because best starts at -1, a "0" key can be chosen for any positive level, while
                // negative keys never are. With equal parsed keys such as "1" and "01", the first
                // in map order wins, since only strictly larger keys replace best.
                if (keyLevel <= level && keyLevel > best) {
                    best = keyLevel;
                    value = entry.getValue();
                }
            } catch (Exception ignored) {
            }
        }
        // The found value is clamped only when requested. When no key is at or below the level,
        // the fallback is returned as given.
        return value == null ? fallback : (clamp ? clampChance(value) : value);
    }

    /**
     * Integer counterpart with the same exact-then-nearest-lower rule but no clamping; callers
     * apply their own floors. Example: treasure rolls {"1": 1, "2": 1, "3": 2} at level 5 give 2.
     */
    private static int getIntForLevel(Map<String, Integer> map, int level, int fallback) {
        if (map == null || map.isEmpty() || level <= 0) {
            return fallback;
        }
        Integer exact = map.get(String.valueOf(level));
        if (exact != null) {
            return exact;
        }
        int best = -1;
        Integer value = null;
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            try {
                // Non-numeric keys are skipped as in the double version.
                int keyLevel = Integer.parseInt(entry.getKey());
                if (keyLevel <= level && keyLevel > best) {
                    best = keyLevel;
                    value = entry.getValue();
                }
            } catch (Exception ignored) {
            }
        }
        // Fallback when no parsed key is at or below level, for example a map holding only {"3":
        // 2} asked for level 2.
        return value == null ? fallback : value;
    }

    private static double clampChance(double value) {
        // Restricts to 0.0 to 1.0; for example 1.4 becomes 1.0 and -0.2 becomes 0.0.
        return Math.max(0.0D, Math.min(1.0D, value));
    }

    /**
     * Fills gaps in the loaded object in place and returns that same object. Only null or empty
     * text lists and null sections or maps are replaced. Values that are present, including
     * out-of-range numbers, are kept. An empty map stays empty, so its getter answers with its
     * fallback.
     */
    private static SkillEffectSettings sanitize(SkillEffectSettings settings) {
        // A fresh default set is built per call, so sections copied from it are not shared with
        // any earlier settings object.
        SkillEffectSettings defaults = createDefaultSettings();
        if (settings.instructions == null || settings.instructions.isEmpty()) {
            settings.instructions = defaults.instructions;
        }
        if (settings.testing_notes == null || settings.testing_notes.isEmpty()) {
            settings.testing_notes = defaults.testing_notes;
        }
        // Sections are filled before their fields are read below, so the description, notes and
        // map checks can dereference them safely.
        if (settings.farming == null) {
            settings.farming = defaults.farming;
        }
        if (settings.fishing == null) {
            settings.fishing = defaults.fishing;
        }
        if (settings.mining == null) {
            settings.mining = defaults.mining;
        }
        if (settings.combat == null) {
            settings.combat = defaults.combat;
        }
        // Text lists are replaced when null or empty, since they only guide editors of the file.
        if (settings.farming.description == null || settings.farming.description.isEmpty()) {
            settings.farming.description = defaults.farming.description;
        }
        if (settings.farming.notes == null || settings.farming.notes.isEmpty()) {
            settings.farming.notes = defaults.farming.notes;
        }
        if (settings.fishing.description == null || settings.fishing.description.isEmpty()) {
            settings.fishing.description = defaults.fishing.description;
        }
        if (settings.fishing.notes == null || settings.fishing.notes.isEmpty()) {
            settings.fishing.notes = defaults.fishing.notes;
        }
        if (settings.mining.description == null || settings.mining.description.isEmpty()) {
            settings.mining.description = defaults.mining.description;
        }
        if (settings.mining.notes == null || settings.mining.notes.isEmpty()) {
            settings.mining.notes = defaults.mining.notes;
        }
        if (settings.combat.description == null || settings.combat.description.isEmpty()) {
            settings.combat.description = defaults.combat.description;
        }
        if (settings.combat.notes == null || settings.combat.notes.isEmpty()) {
            settings.combat.notes = defaults.combat.notes;
        }

        // Maps are replaced only when null. A partly filled map keeps its own entries, and missing
        // levels resolve through the nearest-lower lookup rather than defaults: bonus_yield_chance
        // {"1": 0.5} at level 4 gives 0.5, not the default 0.90.
        if (settings.farming.bonus_yield_chance == null) settings.farming.bonus_yield_chance = defaults.farming.bonus_yield_chance;
        if (settings.farming.bonus_yield_extra_min == null) settings.farming.bonus_yield_extra_min = defaults.farming.bonus_yield_extra_min;
        if (settings.farming.bonus_yield_extra_max == null) settings.farming.bonus_yield_extra_max = defaults.farming.bonus_yield_extra_max;
        if (settings.farming.golden_crop_chance == null) settings.farming.golden_crop_chance = defaults.farming.golden_crop_chance;
        if (settings.farming.growth_speed_interval_ticks == null) settings.farming.growth_speed_interval_ticks = defaults.farming.growth_speed_interval_ticks;
        if (settings.farming.growth_speed_attempts == null) settings.farming.growth_speed_attempts = defaults.farming.growth_speed_attempts;
        if (settings.farming.growth_speed_radius == null) settings.farming.growth_speed_radius = defaults.farming.growth_speed_radius;
        if (settings.farming.growth_speed_proc_chance == null) settings.farming.growth_speed_proc_chance = defaults.farming.growth_speed_proc_chance;

        if (settings.fishing.double_rewards_chance == null) settings.fishing.double_rewards_chance = defaults.fishing.double_rewards_chance;
        if (settings.fishing.lure_extra_fish_chance == null) settings.fishing.lure_extra_fish_chance = defaults.fishing.lure_extra_fish_chance;
        if (settings.fishing.treasure_bonus_chance == null) settings.fishing.treasure_bonus_chance = defaults.fishing.treasure_bonus_chance;
        if (settings.fishing.treasure_bonus_extra_rolls == null) settings.fishing.treasure_bonus_extra_rolls = defaults.fishing.treasure_bonus_extra_rolls;
        if (settings.fishing.luck_of_the_sea_bonus_treasure_chance == null) settings.fishing.luck_of_the_sea_bonus_treasure_chance = defaults.fishing.luck_of_the_sea_bonus_treasure_chance;

        if (settings.mining.unbreaking_refund_chance == null) settings.mining.unbreaking_refund_chance = defaults.mining.unbreaking_refund_chance;

        if (settings.combat.sharpness_bonus_damage == null) settings.combat.sharpness_bonus_damage = defaults.combat.sharpness_bonus_damage;
        if (settings.combat.power_projectile_damage_multiplier == null) settings.combat.power_projectile_damage_multiplier = defaults.combat.power_projectile_damage_multiplier;
        if (settings.combat.protection_damage_reduction == null) settings.combat.protection_damage_reduction = defaults.combat.protection_damage_reduction;
        if (settings.combat.feather_falling_damage_multiplier == null) settings.combat.feather_falling_damage_multiplier = defaults.combat.feather_falling_damage_multiplier;
        if (settings.combat.crit_chance == null) settings.combat.crit_chance = defaults.combat.crit_chance;
        if (settings.combat.crit_damage_multiplier == null) settings.combat.crit_damage_multiplier = defaults.combat.crit_damage_multiplier;
        if (settings.combat.execute_health_threshold == null) settings.combat.execute_health_threshold = defaults.combat.execute_health_threshold;
        if (settings.combat.execute_damage_multiplier == null) settings.combat.execute_damage_multiplier = defaults.combat.execute_damage_multiplier;
        if (settings.combat.life_steal_chance == null) settings.combat.life_steal_chance = defaults.combat.life_steal_chance;
        if (settings.combat.life_steal_health == null) settings.combat.life_steal_health = defaults.combat.life_steal_health;
        if (settings.combat.adrenaline_chance == null) settings.combat.adrenaline_chance = defaults.combat.adrenaline_chance;
        if (settings.combat.adrenaline_duration_ticks == null) settings.combat.adrenaline_duration_ticks = defaults.combat.adrenaline_duration_ticks;
        if (settings.combat.adrenaline_speed_amplifier == null) settings.combat.adrenaline_speed_amplifier = defaults.combat.adrenaline_speed_amplifier;
        if (settings.combat.adrenaline_strength_amplifier == null) settings.combat.adrenaline_strength_amplifier = defaults.combat.adrenaline_strength_amplifier;

        // Same instance that was passed in, now with every section and map non-null.
        return settings;
    }

    /**
     * Builds a complete settings object from scratch on every call. load and sanitize both rely on
     * getting new objects rather than a shared one.
     */
    private static SkillEffectSettings createDefaultSettings() {
        SkillEffectSettings settings = new SkillEffectSettings();
        // Guidance text written into the JSON for people editing it; no getter reads it. List.of
        // lists cannot be modified, and sanitize only ever reassigns them.
        settings.instructions = List.of(
                "BV Skills effect tuning config",
                "Edit values here to change passive proc effects without touching code",
                "Run /skills reload after editing this file",
                "All chance values use decimal format from 0.0 to 1.0",
                "0.0 = never happens, 0.5 = 50%, 1.0 = guaranteed",
                "For maps like { \"1\": 0.20, \"2\": 0.40 }, the key is the reward/buff/ability level",
                "If a higher level is missing, the system uses the highest lower level it can find",
                "Example: if only levels 1 and 3 exist, level 2 uses level 1's value, and level 4 uses level 3's value",
                "This file only controls passive effect strength and proc rates",
                "Skill XP values, level curve formula, unlock levels, item rewards, buff rewards, commands, and money rewards are controlled by the skill JSON files",
                "Buff reward levels themselves are not capped by this file; those are defined in the skill reward JSON",
                "For enchantment-style buffs such as EFFICIENCY or FORTUNE, practical values usually start at 1, and recommended safe values are around 1 to 5",
                "The code does not hard-cap enchantment reward levels, so very high values may become overpowered or behave differently than vanilla expectations",
                "Combat effects here tune passive Sharpness, Looting, Power, Protection, Feather Falling, and combat ability reward strength"
        );
        // Further editor guidance saved into the file; these lines are not read by any getter
        // either.
        settings.testing_notes = List.of(
                "For testing, set chances to 1.0 to guarantee procs",
                "For testing bonus amounts, set min and max very high",
                "For testing growth speed, use very low interval ticks and very high attempts",
                "For testing combat abilities, set combat chances to 1.0 and use /skills reload before attacking or killing a mob",
                "If you want to verify reload worked, run /skills reload and test again immediately",
                "Fishing treasure bonuses spawn extra loot near the player, not inside the rod result itself",
                "Min and max amount pairs should be configured so max is greater than or equal to min",
                "If max is lower than min, the code will use min as the effective result"
        );

        // Every farming map covers levels 1 to 4, so levels above 4 reuse level 4's values.
        settings.farming = new FarmingSettings();
        settings.farming.description = List.of(
                "Farming abilities handled here:",
                "bonus_yield = chance to drop extra normal crop items on harvest",
                "golden_crop = chance to drop an upgraded special crop reward on harvest",
                "growth_speed = periodically tries to speed up nearby crop growth around the player"
        );
        settings.farming.notes = List.of(
                "bonus_yield_chance controls whether bonus yield happens",
                "bonus_yield_extra_min / max control how many extra normal items are dropped",
                "golden_crop_chance controls upgraded crop reward chance",
                "growth_speed_interval_ticks controls how often the aura checks for crops",
                "growth_speed_attempts controls how many random crop positions are checked each interval",
                "growth_speed_radius controls how far around the player the aura reaches",
                "growth_speed_proc_chance controls the chance each checked crop actually advances a growth stage"
        );
        // Level keys are strings to match JSON object keys. Values must be Double literals such as
        // 0.20D, because linkedMap casts them without checking.
        settings.farming.bonus_yield_chance = linkedDoubleMap(
                "1", 0.20D,
                "2", 0.40D,
                "3", 0.65D,
                "4", 0.90D
        );
        settings.farming.bonus_yield_extra_min = linkedIntMap(
                "1", 1,
                "2", 1,
                "3", 2,
                "4", 2
        );
        settings.farming.bonus_yield_extra_max = linkedIntMap(
                "1", 2,
                "2", 3,
                "3", 4,
                "4", 6
        );
        settings.farming.golden_crop_chance = linkedDoubleMap(
                "1", 0.05D,
                "2", 0.10D,
                "3", 0.18D,
                "4", 0.30D
        );
        // Intervals shrink as the level rises, while attempts, radius and proc chance below grow.
        settings.farming.growth_speed_interval_ticks = linkedIntMap(
                "1", 10,
                "2", 8,
                "3", 6,
                "4", 4
        );
        settings.farming.growth_speed_attempts = linkedIntMap(
                "1", 2,
                "2", 4,
                "3", 6,
                "4", 10
        );
        settings.farming.growth_speed_radius = linkedIntMap(
                "1", 4,
                "2", 5,
                "3", 6,
                "4", 8
        );
        settings.farming.growth_speed_proc_chance = linkedDoubleMap(
                "1", 0.35D,
                "2", 0.50D,
                "3", 0.70D,
                "4", 0.90D
        );

        // Fishing defaults mix level ranges: the double-rewards, lure and luck maps cover 1 to 4,
        // while the treasure maps cover 1 to 3.
        settings.fishing = new FishingSettings();
        settings.fishing.description = List.of(
                "Fishing rewards handled here:",
                "double_rewards = chance to duplicate caught loot",
                "lure_extra_fish_chance = chance for extra fish-like catches from the natural Lure buff",
                "treasure_bonus = chance to spawn extra treasure rolls",
                "luck_of_the_sea_bonus_treasure_chance = extra treasure chance from the natural Luck of the Sea buff"
        );
        settings.fishing.notes = List.of(
                "double_rewards_chance duplicates existing caught drops",
                "lure_extra_fish_chance only applies to fish-like catches",
                "treasure_bonus_chance controls whether each treasure roll succeeds",
                "treasure_bonus_extra_rolls controls how many treasure attempts happen per catch",
                "luck_of_the_sea_bonus_treasure_chance is compared alongside treasure_bonus_chance",
                "Fishing bonus loot is spawned near the player for easier testing"
        );
        settings.fishing.double_rewards_chance = linkedDoubleMap(
                "1", 0.20D,
                "2", 0.40D,
                "3", 0.65D,
                "4", 0.90D
        );
        settings.fishing.lure_extra_fish_chance = linkedDoubleMap(
                "1", 0.12D,
                "2", 0.25D,
                "3", 0.40D,
                "4", 0.60D
        );
        // Stops at level 3, so any higher level uses 0.60.
        settings.fishing.treasure_bonus_chance = linkedDoubleMap(
                "1", 0.15D,
                "2", 0.35D,
                "3", 0.60D
        );
        settings.fishing.treasure_bonus_extra_rolls = linkedIntMap(
                "1", 1,
                "2", 1,
                "3", 2
        );
        settings.fishing.luck_of_the_sea_bonus_treasure_chance = linkedDoubleMap(
                "1", 0.10D,
                "2", 0.25D,
                "3", 0.40D,
                "4", 0.60D
        );

        // Mining has a single map covering levels 1 to 4.
        settings.mining = new MiningSettings();
        settings.mining.description = List.of(
                "Mining effects handled here:",
                "unbreaking_refund_chance = chance to refund 1 durability after a block break",
                "This is the passive natural Unbreaking reward from skills, not the vanilla enchantment itself"
        );
        settings.mining.notes = List.of(
                "Higher values make durability effectively last longer",
                "1.0 means every eligible durability loss is refunded",
                "This refund happens after the tool loses durability, then restores 1 point if the roll succeeds"
        );
        settings.mining.unbreaking_refund_chance = linkedDoubleMap(
                "1", 0.50D,
                "2", 0.67D,
                "3", 0.75D,
                "4", 0.85D
        );

        // Combat defaults vary in length: sharpness, power and protection go to 5, and the ability
        // maps go to 3 or 4.
        settings.combat = new CombatSettings();
        settings.combat.description = List.of(
                "Combat effects handled here:",
                "SHARPNESS = flat bonus melee damage added when the player directly hits a target",
                "POWER = projectile damage multiplier for player-fired arrows",
                "LOOTING = handled by the Forge looting-level event and adds to normal looting",
                "PROTECTION = percent incoming damage reduction for player victims",
                "FEATHER_FALLING = fall damage multiplier for player victims",
                "crit_chance = chance for the crit_chance ability to multiply outgoing damage",
                "execute = extra damage multiplier against low-health targets",
                "life_steal = chance to heal after a kill",
                "adrenaline = chance to gain brief speed and strength after a kill"
        );
        settings.combat.notes = List.of(
                "Damage reduction and chances use decimal values from 0.0 to 1.0",
                "life_steal_health uses Minecraft health points, where 2.0 equals one heart",
                "Potion amplifier values are zero based, so 0 displays as level I and 1 displays as level II",
                "Power only applies to projectile damage where the player is the owner",
                "Sharpness only applies when the player is the direct attacker, not to arrows",
                "Protection applies after outgoing damage bonuses have been calculated"
        );
        // Flat amounts above 1.0 are allowed here because the getter reads this map without
        // clamping.
        settings.combat.sharpness_bonus_damage = linkedDoubleMap(
                "1", 1.0D,
                "2", 1.5D,
                "3", 2.0D,
                "4", 2.5D,
                "5", 3.0D
        );
        settings.combat.power_projectile_damage_multiplier = linkedDoubleMap(
                "1", 1.15D,
                "2", 1.30D,
                "3", 1.45D,
                "4", 1.60D,
                "5", 1.75D
        );
        settings.combat.protection_damage_reduction = linkedDoubleMap(
                "1", 0.04D,
                "2", 0.08D,
                "3", 0.12D,
                "4", 0.16D,
                "5", 0.20D
        );
        settings.combat.feather_falling_damage_multiplier = linkedDoubleMap(
                "1", 0.85D,
                "2", 0.70D,
                "3", 0.55D,
                "4", 0.40D
        );
        settings.combat.crit_chance = linkedDoubleMap(
                "1", 0.08D,
                "2", 0.14D,
                "3", 0.22D,
                "4", 0.32D
        );
        settings.combat.crit_damage_multiplier = linkedDoubleMap(
                "1", 1.35D,
                "2", 1.45D,
                "3", 1.60D,
                "4", 1.80D
        );
        // Execute maps stop at level 3, so levels above 3 reuse 0.35 and 1.55.
        settings.combat.execute_health_threshold = linkedDoubleMap(
                "1", 0.20D,
                "2", 0.28D,
                "3", 0.35D
        );
        settings.combat.execute_damage_multiplier = linkedDoubleMap(
                "1", 1.20D,
                "2", 1.35D,
                "3", 1.55D
        );
        settings.combat.life_steal_chance = linkedDoubleMap(
                "1", 0.20D,
                "2", 0.35D,
                "3", 0.50D,
                "4", 0.70D
        );
        settings.combat.life_steal_health = linkedDoubleMap(
                "1", 1.0D,
                "2", 2.0D,
                "3", 3.0D,
                "4", 4.0D
        );
        settings.combat.adrenaline_chance = linkedDoubleMap(
                "1", 0.20D,
                "2", 0.35D,
                "3", 0.50D
        );
        // Durations are integer ticks and stay unclamped apart from the getter's floor of 1.
        settings.combat.adrenaline_duration_ticks = linkedIntMap(
                "1", 80,
                "2", 120,
                "3", 160
        );
        settings.combat.adrenaline_speed_amplifier = linkedIntMap(
                "1", 0,
                "2", 0,
                "3", 1
        );
        settings.combat.adrenaline_strength_amplifier = linkedIntMap(
                "1", 0,
                "2", 0,
                "3", 1
        );

        return settings;
    }

    @SafeVarargs
    private static <T> Map<String, T> linkedMap(Object... pairs) {
        Map<String, T> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            @SuppressWarnings("unchecked")
            T value = (T) pairs[i + 1];
            map.put(String.valueOf(pairs[i]), value);
        }
        return map;
    }

    /**
     * Typed wrapper so callers get Map<String, Double> without spelling out the type argument.
     */
    private static Map<String, Double> linkedDoubleMap(Object... pairs) {
        return linkedMap(pairs);
    }

    /**
     * Typed wrapper for integer-valued level maps.
     */
    private static Map<String, Integer> linkedIntMap(Object... pairs) {
        return linkedMap(pairs);
    }

    /**
     * Root of the JSON document. Gson matches each field name to a JSON key of the same spelling,
     * so renaming a field changes the file format, and existing files would lose that value to
     * defaults on the next load.
     */
    public static class SkillEffectSettings {
        public List<String> instructions;
        public List<String> testing_notes;
        public FarmingSettings farming;
        public FishingSettings fishing;
        public MiningSettings mining;
        public CombatSettings combat;
    }

    /**
     * Each map is keyed by level as a decimal string; Double maps hold chances or fractions and
     * Integer maps hold counts, ticks or radii.
     */
    public static class FarmingSettings {
        public List<String> description;
        public List<String> notes;
        public Map<String, Double> bonus_yield_chance;
        public Map<String, Integer> bonus_yield_extra_min;
        public Map<String, Integer> bonus_yield_extra_max;
        public Map<String, Double> golden_crop_chance;
        public Map<String, Integer> growth_speed_interval_ticks;
        public Map<String, Integer> growth_speed_attempts;
        public Map<String, Integer> growth_speed_radius;
        public Map<String, Double> growth_speed_proc_chance;
    }

    /**
     * Same layout as farming: two text lists followed by level-keyed maps.
     */
    public static class FishingSettings {
        public List<String> description;
        public List<String> notes;
        public Map<String, Double> double_rewards_chance;
        public Map<String, Double> lure_extra_fish_chance;
        public Map<String, Double> treasure_bonus_chance;
        public Map<String, Integer> treasure_bonus_extra_rolls;
        public Map<String, Double> luck_of_the_sea_bonus_treasure_chance;
    }

    /**
     * Holds one chance map plus its text lists.
     */
    public static class MiningSettings {
        public List<String> description;
        public List<String> notes;
        public Map<String, Double> unbreaking_refund_chance;
    }

    /**
     * The Double maps mix chances, which getters clamp, with damage amounts and multipliers, which
     * getters only floor. The Integer maps hold the adrenaline potion duration and amplifiers.
     */
    public static class CombatSettings {
        public List<String> description;
        public List<String> notes;
        public Map<String, Double> sharpness_bonus_damage;
        public Map<String, Double> power_projectile_damage_multiplier;
        public Map<String, Double> protection_damage_reduction;
        public Map<String, Double> feather_falling_damage_multiplier;
        public Map<String, Double> crit_chance;
        public Map<String, Double> crit_damage_multiplier;
        public Map<String, Double> execute_health_threshold;
        public Map<String, Double> execute_damage_multiplier;
        public Map<String, Double> life_steal_chance;
        public Map<String, Double> life_steal_health;
        public Map<String, Double> adrenaline_chance;
        public Map<String, Integer> adrenaline_duration_ticks;
        public Map<String, Integer> adrenaline_speed_amplifier;
        public Map<String, Integer> adrenaline_strength_amplifier;
    }
}
