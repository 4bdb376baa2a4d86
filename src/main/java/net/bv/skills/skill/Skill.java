package net.bv.skills.skill;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Represents a skill that players can level up.
 * Contains the skill's basic information and configuration.
 */
public class Skill {
    private final String id;
    private final String name;
    private String description;
    
    // XP values for items/materials that can be gained for this skill
    private Map<String, Integer> xpValues;

    // Tag support: "#modid:tag_name" → XP (matches any entry in the tag)
    private Map<String, Integer> tagXpValues;

    // XP values keyed by normalized entity name
    private Map<String, Integer> entityNameXpValues;

    // Combat-kill XP configuration.
    private CombatXpOptions combatXpOptions;

    // XP formula configuration
    private int xpMultiplier = 50;
    private double xpExponent = 2.0;
    
    /**
     * Creates a new Skill.
     * 
     * @param id Unique identifier for the skill
     * @param name Display name of the skill
     */
    public Skill(String id, String name) {
        this.id = id;
        this.name = name;
        this.description = "";
        // These maps keep insertion order, and the order of tag entries decides which tag wins
        // when several match.
        this.xpValues = new LinkedHashMap<>();
        this.tagXpValues = new LinkedHashMap<>();
        this.entityNameXpValues = new LinkedHashMap<>();
        this.combatXpOptions = new CombatXpOptions();
    }

    /**
     * Gets the XP multiplier used in the level formula: xpForLevel = multiplier * (level ^ exponent)
     */
    public int getXpMultiplier() {
        return this.xpMultiplier;
    }

    /**
     * Sets the XP multiplier for this skill.
     */
    public void setXpMultiplier(int xpMultiplier) {
        this.xpMultiplier = xpMultiplier;
    }

    /**
     * Gets the XP exponent used in the level formula: xpForLevel = multiplier * (level ^ exponent)
     */
    public double getXpExponent() {
        return this.xpExponent;
    }

    /**
     * Sets the XP exponent for this skill.
     */
    public void setXpExponent(double xpExponent) {
        this.xpExponent = xpExponent;
    }

    /**
     * Calculates XP required to reach a given level using this skill's formula.
     */
    public int calculateXpForLevel(int level) {
        // Level 0 and negative levels need no XP, so the power is never taken of a non-positive
        // base.
        if (level <= 0) {
            return 0;
        }
        // With the defaults (50, 2.0), level 3 needs 3^2 * 50 = 450 and level 10 needs 5000. The
        // cast drops fractions and clamps results above Integer.MAX_VALUE to that maximum.
        return (int) (Math.pow(level, xpExponent) * xpMultiplier);
    }
    
    /**
     * Gets the unique identifier for this skill.
     * 
     * @return The skill ID
     */
    public String getId() {
        return id;
    }
    
    /**
     * Gets the display name of this skill.
     *
     * @return The skill name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the description of what this skill does.
     *
     * @return The skill description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description for this skill.
     *
     * @param description The new description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Adds an XP value for an item or tag.
     *
     * @param itemId The item ID (e.g., "minecraft:diamond") or tag ID with "#" prefix (e.g., "#minecraft:logs")
     * @param xpValue The XP value for this item/tag
     */
    public void addXpValue(String itemId, int xpValue) {
        // Tag keys keep their '#' so the tag lookups can strip it; a null id throws here.
        if (itemId.startsWith("#")) {
            // Tag support
            tagXpValues.put(itemId, xpValue);
        } else {
            // Direct item ID
            xpValues.put(itemId, xpValue);
        }
    }
    
    /**
     * Gets the XP value for an item.
     * Checks direct item IDs and tag-based IDs for both blocks and items.
     * Priority: Direct ID > Block Tag > Item Tag
     *
     * @param itemId The item ID (e.g., "minecraft:diamond" or "minecraft:stone")
     * @return The XP value, or 0 if not found
     */
    public int getXpValue(String itemId) {
        // Check direct ID first (works for both blocks and items)
        if (xpValues.containsKey(itemId)) {
            // A direct entry wins even when its value is 0, which blocks every tag lookup for that
            // id.
            return xpValues.get(itemId);
        }

        // Check block tags
        int blockTagXp = getXpValueFromBlockTags(itemId);
        // Only a positive block-tag value counts as a match; 0 or a negative value falls through
        // to the item tags.
        if (blockTagXp > 0) {
            return blockTagXp;
        }

        // Check item tags (fallback for items)
        return getXpValueFromItemTags(itemId);
    }

    /**
     * Gets the XP value for an entity type using direct id and entity type tags.
     *
     * @param entityType The entity type to check
     * @return The XP value, or 0 if not found
     */
    public int getEntityXpValue(EntityType<?> entityType) {
        if (entityType == null) {
            return 0;
        }

        ResourceLocation entityId = BuiltInRegistries.f_256780_.m_7981_(entityType);

        // Entity ids share the direct map with item and block ids, so an id present in several
        // registries gets one value for all of them.
        if (xpValues.containsKey(entityId.toString())) {
            return xpValues.get(entityId.toString());
        }

        // Entity tags are consulted only when no direct entry exists.
        return getXpValueFromEntityTags(entityType);
    }
    
    /**
     * Gets XP value from block tags using block registry.
     */
    private int getXpValueFromBlockTags(String blockId) {
        try {
            // A malformed id makes this constructor throw; the catch below turns that into 0
            // rather than an error.
            ResourceLocation blockResourceLocation = new ResourceLocation(blockId);
            if (!BuiltInRegistries.f_256975_.m_7804_(blockResourceLocation)) {
                return 0;
            }

            Block block = BuiltInRegistries.f_256975_.m_7745_(blockResourceLocation);
            if (block == null) {
                return 0;
            }

            // The same '#' keys serve block, item and entity lookups. The first tag in insertion
            // order that contains the block wins.
            for (Map.Entry<String, Integer> entry : tagXpValues.entrySet()) {
                String tagKey = entry.getKey();
                int xpValue = entry.getValue();

                // Every key here starts with '#', because only the prefixed branch of
                // addXpValue/setXpValue writes to this map.
                String tagId = tagKey.substring(1); // Remove leading "#"
                ResourceLocation tagLocation = ResourceLocation.m_135820_(tagId);
                // An unparseable tag id is skipped so the remaining tags are still tried.
                if (tagLocation == null) {
                    continue;
                }
                TagKey<Block> tag = TagKey.m_203882_(
                    BuiltInRegistries.f_256975_.m_123023_(),
                    tagLocation
                );

                if (block.m_49966_().m_204336_(tag)) {
                    return xpValue;
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Gets XP value from item tags using item registry.
     */
    private int getXpValueFromItemTags(String itemId) {
        try {
            ResourceLocation itemResourceLocation = new ResourceLocation(itemId);
            if (!BuiltInRegistries.f_257033_.m_7804_(itemResourceLocation)) {
                return 0;
            }

            Item item = BuiltInRegistries.f_257033_.m_7745_(itemResourceLocation);
            if (item == null) {
                return 0;
            }

            // The first matching tag in insertion order wins, as for blocks.
            for (Map.Entry<String, Integer> entry : tagXpValues.entrySet()) {
                String tagKey = entry.getKey();
                int xpValue = entry.getValue();

                String tagId = tagKey.substring(1); // Remove leading "#"
                ResourceLocation tagLocation = ResourceLocation.m_135820_(tagId);
                if (tagLocation == null) {
                    continue;
                }
                TagKey<Item> tag = TagKey.m_203882_(
                    BuiltInRegistries.f_257033_.m_123023_(),
                    tagLocation
                );

                if (item.m_7968_().m_204117_(tag)) {
                    return xpValue;
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Gets XP value from entity type tags using entity type registry.
     */
    private int getXpValueFromEntityTags(EntityType<?> entityType) {
        try {
            // There is no registry check here; every tag entry is tried as an entity tag.
            for (Map.Entry<String, Integer> entry : tagXpValues.entrySet()) {
                String tagKey = entry.getKey();
                int xpValue = entry.getValue();

                String tagId = tagKey.substring(1); // Remove leading "#"
                ResourceLocation tagLocation = ResourceLocation.m_135820_(tagId);
                if (tagLocation == null) {
                    continue;
                }
                TagKey<EntityType<?>> tag = TagKey.m_203882_(
                    BuiltInRegistries.f_256780_.m_123023_(),
                    tagLocation
                );

                if (entityType.m_204039_(tag)) {
                    return xpValue;
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }
    
    /**
     * Adds an entity-name-based XP value.
     *
     * @param entityName The entity name
     * @param xpValue The XP value for matching entities
     */
    public void addEntityNameXpValue(String entityName, int xpValue) {
        // Null or blank names are ignored instead of creating an empty key.
        if (entityName == null || entityName.isBlank()) {
            return;
        }

        // Names are stored normalized, so " Zombie" and "zombie" share one entry and the later put
        // wins.
        this.entityNameXpValues.put(normalizeName(entityName), xpValue);
    }

    /**
     * Gets XP for a specific entity name.
     */
    public int getEntityNameXpValue(String entityName) {
        if (entityName == null || entityName.isBlank()) {
            return 0;
        }

        // The query is normalized the same way, so lookups ignore case and surrounding spaces.
        return this.entityNameXpValues.getOrDefault(normalizeName(entityName), 0);
    }
    
    /**
     * Gets all entity-name-based XP entries.
     *
     * @return Map of normalized entity name -> XP value
     */
    public Map<String, Integer> getEntityNameXpValues() {
        // Returns a copy; changes to it do not reach this skill.
        return new LinkedHashMap<>(entityNameXpValues);
    }

    private static String normalizeName(String entityName) {
        // Locale.ROOT keeps lowercasing independent of the default locale.
        return entityName.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Gets the combat XP settings for this skill.
     *
     * @return Combat XP options
     */
    public CombatXpOptions getCombatXpOptions() {
        // Returns the live object, so changing its fields changes this skill's combat rules.
        return this.combatXpOptions;
    }

    /**
     * Sets the combat XP options for this skill.
     *
     * @param combatXpOptions Combat XP options
     */
    public void setCombatXpOptions(CombatXpOptions combatXpOptions) {
        // Null resets to defaults, so the getter never returns null.
        this.combatXpOptions = combatXpOptions != null ? combatXpOptions : new CombatXpOptions();
    }

    /**
     * Configuration block for skill-specific combat XP rules.
     */
    public static class CombatXpOptions {
        public boolean includeXpValues = true;
        public boolean includeHealthXp = true;
        public boolean awardPlayerKills = true;
        public boolean awardTamedPetKills = true;
        public boolean awardNonMobKills = false;
        public int defaultXp = 0;

        // Base XP values.
        public int playerXp = 120;
        public double xpPerMaxHealth = 0.35;

        // Metadata multipliers/additive values.
        public int namedMobBonus = 10;
        public double namedMobMultiplier = 1.25;
        public int babyMobBonus = 0;
        public double babyMobMultiplier = 0.35;
        public int hostileMobBonus = 0;
        public double hostileMobMultiplier = 1.0;
        public int passiveMobBonus = 0;
        public double passiveMobMultiplier = 0.35;
        public int bossMobBonus = 0;
        public double bossMobMultiplier = 1.0;
        public int playerKillBonus = 0;
        public double playerKillMultiplier = 1.0;

        // Bounds for final kill XP.
        public int minimumXp = 1;
        public int maximumXp = 0;
    }
    
    /**
     * Gets all direct XP value entries.
     *
     * @return Map of item IDs to XP values
     */
    public Map<String, Integer> getXpValues() {
        return new LinkedHashMap<>(xpValues);
    }

    /**
     * Gets all tag-based XP value entries.
     *
     * @return Map of tag IDs (prefixed with #) to XP values
     */
    public Map<String, Integer> getTagXpValues() {
        return new LinkedHashMap<>(tagXpValues);
    }

    /**
     * Gets all XP values (direct and tag-based) combined.
     *
     * @return Combined map of all XP value entries
     */
    public Map<String, Integer> getAllXpValuesCombined() {
        Map<String, Integer> combined = new LinkedHashMap<>();
        combined.putAll(xpValues);
        // Direct entries come first, then tag entries. A key present in both maps keeps the tag
        // value.
        combined.putAll(tagXpValues);
        return combined;
    }

    /**
     * Gets all XP values (direct and tag-based) combined.
     * Alias for getAllXpValuesCombined().
     *
     * @return Combined map of all XP value entries
     */
    public Map<String, Integer> getAllXpValues() {
        return getAllXpValuesCombined();
    }

    /**
     * Merges new XP values from config with existing values.
     * Config values override existing values for the same keys.
     *
     * @param configValues The XP values from config
     */
    public void updateXpValues(Map<String, Integer> configValues) {
        // Merge: configValues override existing xpValues
        Map<String, Integer> merged = new LinkedHashMap<>(this.xpValues);
        // Keys are not routed by their '#' prefix here; every key lands in the direct map.
        // Existing keys keep their position and new ones are appended. A null map throws.
        merged.putAll(configValues);
        this.xpValues = merged;
    }

    /**
     * Sets or updates the XP value for an item or tag.
     * Same behavior as addXpValue().
     *
     * @param itemId The item ID (e.g., "minecraft:diamond") or tag ID with "#" prefix
     * @param xpValue The XP value
     */
    public void setXpValue(String itemId, int xpValue) {
        if (itemId.startsWith("#")) {
            // Tag support
            this.tagXpValues.put(itemId, xpValue);
        } else {
            // Direct item ID
            this.xpValues.put(itemId, xpValue);
        }
    }

    /**
     * Removes the XP value for an item or tag.
     *
     * @param itemId The item ID or tag ID with "#" prefix
     */
    public void removeXpValue(String itemId) {
        if (itemId.startsWith("#")) {
            this.tagXpValues.remove(itemId);
        } else {
            this.xpValues.remove(itemId);
        }
    }

    /**
     * Checks if an item or tag has an XP value defined.
     *
     * @param itemId The item ID or tag ID with "#" prefix
     * @return true if the XP value exists
     */
    public boolean hasXpValue(String itemId) {
        if (itemId.startsWith("#")) {
            return this.tagXpValues.containsKey(itemId);
        } else {
            return this.xpValues.containsKey(itemId);
        }
    }

    /**
     * Clears all XP values (both direct and tag-based).
     */
    public void clearXpValues() {
        this.xpValues.clear();
        this.tagXpValues.clear();
    }

    /**
     * Gets the total number of XP value entries (direct and tag-based combined).
     *
     * @return The count of entries
     */
    public int getXpValueCount() {
        // A key present in both maps is counted twice.
        return xpValues.size() + tagXpValues.size();
    }

    @Override
    public String toString() {
        return "Skill{id='" + id + "', name='" + name + "', xpValues=" +
               (xpValues.size() + tagXpValues.size()) + " entries}";
    }
}
