/*
 * Loads skill definitions from JSON files in a config directory into a static map keyed by each
 * file's "id", and passes each file's JSON to RewardManager for reward loading. loadSkills does a
 * full reload: it clears skills and rewards, makes sure the directory exists, deletes a legacy
 * file, copies missing bundled defaults, then parses every top-level .json file. Each file is
 * parsed on its own, so a failure is logged and only that file is skipped. Combat options are read
 * key by key with fallbacks, then clamped to be non-negative. Lookups read the shared map, and
 * getAllSkills returns a copy.
 */
package net.bv.skills.skill;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.bv.skills.reward.RewardManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SkillRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillRegistry.class);
    private static final Gson GSON = new Gson();
    /**
     * Keyed by the JSON "id". A later file with the same id replaces the earlier one, so the order
     * of Files.walk decides which definition wins.
     */
    private static final Map<String, Skill> SKILLS = new HashMap<>();
    
    /**
     * These resources are copied only when no file of the same name exists, so edits a user has
     * made to them are kept across reloads.
     */
    private static final String[] DEFAULT_SKILLS = {
        "mining.json",
        "fishing.json",
        "farming.json",
        "combat.json"
    };
    
    public static void loadSkills() {
        // Both are cleared before anything is read, so skills and rewards from deleted files do
        // not survive a reload.
        SKILLS.clear();
        RewardManager.clearRewards();
        
        Path configDir = getConfigDirectory();
        
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            LOGGER.error("Failed to create skills directory", e);
            // The map was already cleared above, so a failed directory creation leaves no skills
            // loaded.
            return;
        }
        
        // This is deleted before the walk so it is not parsed as a skill. If the delete fails, it
        // is only logged and the file is then walked like any other .json.
        Path oldConfigFile = configDir.resolve("skill_xp_values.json");
        if (Files.exists(oldConfigFile)) {
            try {
                Files.delete(oldConfigFile);
                LOGGER.info("Deleted old config file: skill_xp_values.json");
            } catch (IOException e) {
                LOGGER.warn("Could not delete old config file: skill_xp_values.json", e);
            }
        }
        
        // Copying runs before the walk so that freshly copied defaults load in this same call.
        copyDefaultSkills(configDir);
        
        // Depth 1 reads only direct entries; subdirectories are not searched, and the directory
        // itself is dropped by isRegularFile. The suffix test is case-sensitive.
        try (Stream<Path> paths = Files.walk(configDir, 1)) {
            paths
                .filter(Files::isRegularFile)
                .filter(p -> p.toString().endsWith(".json"))
                .forEach(SkillRegistry::loadSkillFromFile);
        } catch (IOException e) {
            LOGGER.error("Failed to load skills from config", e);
        }
        
        LOGGER.info("Loaded {} skills", SKILLS.size());
    }
    
    private static Path getConfigDirectory() {
        // Relative path, resolved against the process working directory, giving config/bvskills.
        Path forgeConfigDir = new File("config").toPath();
        return forgeConfigDir.resolve("bvskills");
    }
    
    private static void copyDefaultSkills(Path configDir) {
        for (String skillFile : DEFAULT_SKILLS) {
            Path targetFile = configDir.resolve(skillFile);
            
            if (!Files.exists(targetFile)) {
                try (InputStream resourceStream = SkillRegistry.class.getResourceAsStream("/data/bvskills/" + skillFile)) {
                    if (resourceStream != null) {
                        // REPLACE_EXISTING matters only if the file appears between the exists
                        // check and this copy.
                        Files.copy(resourceStream, targetFile, StandardCopyOption.REPLACE_EXISTING);
                        LOGGER.info("Copied default skill file: {} to config", skillFile);
                    } else {
                        LOGGER.warn("Default skill file not found in resources: {}", skillFile);
                    }
                } catch (IOException e) {
                    LOGGER.error("Failed to copy default skill file: {}", skillFile, e);
                }
            }
        }
    }
    
    private static void loadSkillFromFile(Path path) {
        try (FileReader reader = new FileReader(path.toFile())) {
            // An empty file yields null here, and the exception from json.has below is caught and
            // logged.
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            
            // Both "id" and "name" are required before a Skill is built. A missing one skips the
            // file with a warning, not an error.
            if (!json.has("id")) {
                LOGGER.warn("Skipping invalid skill file (missing 'id' field): {}", path.getFileName());
                return;
            }
            
            String id = json.get("id").getAsString();
            
            if (!json.has("name")) {
                LOGGER.warn("Skipping invalid skill file (missing 'name' field): {}", path.getFileName());
                return;
            }
            
            String name = json.get("name").getAsString();
            Skill skill = new Skill(id, name);
            
            if (json.has("description")) {
                skill.setDescription(json.get("description").getAsString());
            }
            
            // The multiplier is read as an int and the exponent as a double. Absent keys leave
            // whatever defaults Skill has.
            if (json.has("xp_formula")) {
                JsonObject formula = json.getAsJsonObject("xp_formula");
                if (formula.has("multiplier")) {
                    skill.setXpMultiplier(formula.get("multiplier").getAsInt());
                }
                if (formula.has("exponent")) {
                    skill.setXpExponent(formula.get("exponent").getAsDouble());
                }
            }
            
            if (json.has("xp_values")) {
                JsonObject xpValues = json.getAsJsonObject("xp_values");
                // Every value must be a number. One bad value throws, and the whole file is
                // skipped because put has not run yet.
                xpValues.entrySet().forEach(entry -> 
                    skill.addXpValue(entry.getKey(), entry.getValue().getAsInt())
                );
            }

            loadEntityNameXpValues(skill, json);
            loadCombatXpOptions(skill, json);
            
            // Registration happens before reward loading, so if rewards throw, the skill stays
            // registered and the error is logged.
            SKILLS.put(id, skill);
            
            RewardManager.loadRewardsFromJson(id, json);
            
            LOGGER.info("Loaded skill: {} ({} XP values) [Formula: level^{} * {}] from {}",
                id, skill.getAllXpValues().size(),
                skill.getXpExponent(), skill.getXpMultiplier(),
                path.getFileName()
            );
        } catch (Exception e) {
            LOGGER.error("Failed to load skill from {}", path, e);
        }
    }
    
    /**
     * Returns null for an unknown id.
     */
    public static Skill getSkill(String id) {
        return SKILLS.get(id);
    }
    
    public static boolean hasSkill(String id) {
        return SKILLS.containsKey(id);
    }
    
    /**
     * A shallow copy: callers cannot change the registry map, but the Skill objects are shared.
     */
    public static Map<String, Skill> getAllSkills() {
        return new HashMap<>(SKILLS);
    }

    private static void loadEntityNameXpValues(Skill skill, JsonObject json) {
        // All three keys are read in turn into the same skill. A key that is present but not an
        // object is ignored instead of failing the file.
        String[] keys = {"entity_name_xp_values", "name_xp_values", "player_name_xp_values"};
        for (String key : keys) {
            if (!json.has(key) || !json.get(key).isJsonObject()) {
                continue;
            }

            JsonObject nameXpValues = json.getAsJsonObject(key);
            nameXpValues.entrySet().forEach(entry -> skill.addEntityNameXpValue(entry.getKey(), entry.getValue().getAsInt()));
        }
    }

    private static void loadCombatXpOptions(Skill skill, JsonObject json) {
        // Without a combat_xp object, setCombatXpOptions is not called and the skill keeps its
        // existing options.
        if (!json.has("combat_xp") || !json.get("combat_xp").isJsonObject()) {
            return;
        }

        JsonObject obj = json.getAsJsonObject("combat_xp");
        Skill.CombatXpOptions options = new Skill.CombatXpOptions();
        // Each read falls back to the field's current value, which starts as the CombatXpOptions
        // default. Absent or malformed keys therefore keep the defaults.
        options.includeXpValues = getBoolean(obj, "include_xp_values", options.includeXpValues);
        options.includeHealthXp = getBoolean(obj, "include_health_xp", options.includeHealthXp);
        options.awardPlayerKills = getBoolean(obj, "award_player_kills", options.awardPlayerKills);
        options.awardTamedPetKills = getBoolean(obj, "award_tamed_pet_kills", options.awardTamedPetKills);
        options.awardNonMobKills = getBoolean(obj, "award_non_mob_kills", options.awardNonMobKills);
        options.defaultXp = getInt(obj, "default_xp", options.defaultXp);
        options.playerXp = getInt(obj, "player_xp", options.playerXp);
        options.xpPerMaxHealth = getDouble(obj, "xp_per_max_health", options.xpPerMaxHealth);
        // Read second with the first result as its fallback, so health_xp_per_point wins when both
        // are given. For example, 0.5 and 2.0 give 2.0.
        options.xpPerMaxHealth = getDouble(obj, "health_xp_per_point", options.xpPerMaxHealth);
        options.namedMobBonus = getInt(obj, "named_mob_bonus", options.namedMobBonus);
        options.namedMobMultiplier = getDouble(obj, "named_mob_multiplier", options.namedMobMultiplier);
        options.babyMobBonus = getInt(obj, "baby_mob_bonus", options.babyMobBonus);
        options.babyMobMultiplier = getDouble(obj, "baby_mob_multiplier", options.babyMobMultiplier);
        options.hostileMobBonus = getInt(obj, "hostile_mob_bonus", options.hostileMobBonus);
        options.hostileMobMultiplier = getDouble(obj, "hostile_mob_multiplier", options.hostileMobMultiplier);
        options.passiveMobBonus = getInt(obj, "passive_mob_bonus", options.passiveMobBonus);
        options.passiveMobMultiplier = getDouble(obj, "passive_mob_multiplier", options.passiveMobMultiplier);
        options.bossMobBonus = getInt(obj, "boss_mob_bonus", options.bossMobBonus);
        options.bossMobMultiplier = getDouble(obj, "boss_mob_multiplier", options.bossMobMultiplier);
        options.playerKillBonus = getInt(obj, "player_kill_bonus", options.playerKillBonus);
        options.playerKillMultiplier = getDouble(obj, "player_kill_multiplier", options.playerKillMultiplier);
        options.minimumXp = getInt(obj, "minimum_xp", options.minimumXp);
        options.maximumXp = getInt(obj, "maximum_xp", options.maximumXp);
        // Runs after every key is read. Bonuses are not clamped and may stay negative.
        sanitizeCombatXpOptions(options);
        skill.setCombatXpOptions(options);
    }

    private static void sanitizeCombatXpOptions(Skill.CombatXpOptions options) {
        // Negative inputs become zero, for example a multiplier of -1.5 becomes 0.0. minimumXp and
        // maximumXp are each clamped alone and are not ordered against each other.
        options.xpPerMaxHealth = Math.max(0.0D, options.xpPerMaxHealth);
        options.namedMobMultiplier = Math.max(0.0D, options.namedMobMultiplier);
        options.babyMobMultiplier = Math.max(0.0D, options.babyMobMultiplier);
        options.hostileMobMultiplier = Math.max(0.0D, options.hostileMobMultiplier);
        options.passiveMobMultiplier = Math.max(0.0D, options.passiveMobMultiplier);
        options.bossMobMultiplier = Math.max(0.0D, options.bossMobMultiplier);
        options.playerKillMultiplier = Math.max(0.0D, options.playerKillMultiplier);
        options.minimumXp = Math.max(0, options.minimumXp);
        options.maximumXp = Math.max(0, options.maximumXp);
    }

    /**
     * An absent key returns the fallback silently. A present key of the wrong type, including an
     * explicit JSON null, logs a warning and returns the fallback.
     */
    private static int getInt(JsonObject obj, String key, int fallback) {
        if (!obj.has(key)) {
            return fallback;
        }
        try {
            return obj.get(key).getAsInt();
        } catch (Exception e) {
            LOGGER.warn("Invalid integer value for combat_xp.{}; using {}", key, fallback);
            return fallback;
        }
    }

    private static double getDouble(JsonObject obj, String key, double fallback) {
        if (!obj.has(key)) {
            return fallback;
        }
        try {
            // Same behavior as getInt. A number given as a string, such as "1.5", is still
            // accepted by Gson's getAsDouble.
            return obj.get(key).getAsDouble();
        } catch (Exception e) {
            LOGGER.warn("Invalid decimal value for combat_xp.{}; using {}", key, fallback);
            return fallback;
        }
    }

    private static boolean getBoolean(JsonObject obj, String key, boolean fallback) {
        if (!obj.has(key)) {
            return fallback;
        }
        try {
            // Same fallback pattern as getInt, applied to boolean options such as
            // award_player_kills.
            return obj.get(key).getAsBoolean();
        } catch (Exception e) {
            LOGGER.warn("Invalid boolean value for combat_xp.{}; using {}", key, fallback);
            return fallback;
        }
    }
}
