/*
 * Holds process-wide tables of rewards per skill and level, and of skill locks on recipes and
 * items, and applies or checks them against a player's skills capability. JSON config enters
 * through loadRewardsFromJson, goes to the exact or range loader, is parsed by type into a
 * SkillReward and ends in registerReward, which also records a recipe or item lock for unlock
 * rewards. At runtime applyLevelRewards grants one level's rewards once per player and level,
 * rebuildPersistentRewards recomputes buffs and abilities from stored levels, and
 * syncPlayerRecipeLocks reconciles awarded recipes with the lock table. The three static HashMaps
 * are shared by every caller, and clearRewards empties all three together.
 */
package net.bv.skills.reward;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.config.RecipeUnlockConfig;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages skill level rewards and recipe requirements.
 */
public class RewardManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RewardManager.class);

    // Map of skillId -> (level -> List<rewards>)
    private static final Map<String, Map<Integer, List<SkillReward>>> REWARDS = new HashMap<>();
    
    // Map of recipeId -> RecipeRequirement
    private static final Map<String, RecipeRequirement> RECIPE_REQUIREMENTS = new HashMap<>();
    
    // Map of itemId -> ItemRequirement
    private static final Map<String, ItemRequirement> ITEM_REQUIREMENTS = new HashMap<>();

    /**
     * Recipe requirement data class
     */
    public static class RecipeRequirement {
        public final String recipeId;
        public final String skillId;
        public final int requiredLevel;
        public final String displayName;

        /**
         * A null or blank display name falls back to the recipe id, so displayName is non-null
         * whenever recipeId is.
         */
        public RecipeRequirement(String recipeId, String skillId, int requiredLevel, String displayName) {
            this.recipeId = recipeId;
            this.skillId = skillId;
            this.requiredLevel = requiredLevel;
            this.displayName = (displayName == null || displayName.isBlank()) ? recipeId : displayName;
        }
    }
    
    /**
     * Item requirement data class
     */
    public static class ItemRequirement {
        public final String itemId;
        public final String skillId;
        public final int requiredLevel;
        public final String displayName;

        /**
         * A null or blank display name falls back to the item id.
         */
        public ItemRequirement(String itemId, String skillId, int requiredLevel, String displayName) {
            this.itemId = itemId;
            this.skillId = skillId;
            this.requiredLevel = requiredLevel;
            this.displayName = (displayName == null || displayName.isBlank()) ? itemId : displayName;
        }
    }

    /**
     * Register a reward for a specific skill level
     */
    public static void registerReward(String skillId, int level, SkillReward reward) {
        // Each rejected call only logs and returns, so a bad config entry never throws from here
        // and never reaches the maps.
        if (skillId == null || skillId.isBlank()) {
            LOGGER.warn("Tried to register reward with blank skill id: {}", reward != null ? reward.getDescription() : "null");
            return;
        }
        if (level <= 0) {
            LOGGER.warn("Tried to register reward for skill '{}' at invalid level {}: {}", skillId, level, reward != null ? reward.getDescription() : "null");
            return;
        }
        if (reward == null) {
            LOGGER.warn("Tried to register null reward for skill '{}' at level {}", skillId, level);
            return;
        }

        // Both nested containers are created on first use, so no pre-registration of a skill or
        // level is needed.
        REWARDS.computeIfAbsent(skillId, k -> new HashMap<>())
               .computeIfAbsent(level, k -> new ArrayList<>())
               .add(reward);

        // Also register resolved recipe unlocks so locked recipes can be enforced.
        if (reward instanceof UnlockRecipeReward unlockReward) {
            // The lock uses the same skill and level as the reward; conflicts with an earlier lock
            // for the same recipe are resolved inside registerRecipeRequirement.
            registerRecipeRequirement(unlockReward.getRecipeId(), skillId, level, unlockReward.getDisplayName());
        }

        if (reward instanceof UnlockItemReward unlockItemReward) {
            registerItemRequirement(unlockItemReward.getItemId(), skillId, level, unlockItemReward.getDisplayName());
        }

        LOGGER.info("Registered {} reward for skill '{}' at level {}: {}", reward.getType(), skillId, level, reward.getDescription());
    }

    /**
     * The first lock for a recipe wins, except that a later lock from the same skill at a lower
     * level replaces it. Example: mining level 5 then mining level 3 leaves mining 3; mining 5
     * then farming 2 keeps mining 5 and logs a warning.
     */
    private static void registerRecipeRequirement(String rawRecipeId, String skillId, int level, String displayName) {
        String recipeId = normalizeRecipeId(rawRecipeId);
        if (recipeId == null) {
            LOGGER.error("Ignoring invalid skill-locked recipe id '{}' for skill '{}' level {}", rawRecipeId, skillId, level);
            return;
        }
        RecipeRequirement existing = RECIPE_REQUIREMENTS.get(recipeId);
        if (existing == null) {
            RECIPE_REQUIREMENTS.put(recipeId, new RecipeRequirement(recipeId, skillId, level, displayName));
            LOGGER.info("Registered skill-locked recipe '{}' requiring {} level {}", recipeId, skillId, level);
            return;
        }
        if (existing.skillId.equals(skillId) && level < existing.requiredLevel) {
            LOGGER.warn("Recipe '{}' was defined multiple times. Using lower requirement: {} level {} instead of {} level {}",
                    recipeId, skillId, level, existing.skillId, existing.requiredLevel);
            RECIPE_REQUIREMENTS.put(recipeId, new RecipeRequirement(recipeId, skillId, level, displayName));
            return;
        }
        // An exact duplicate (same skill and level) reaches here without logging and changes
        // nothing.
        if (!existing.skillId.equals(skillId) || existing.requiredLevel != level) {
            LOGGER.warn("Recipe '{}' was defined with multiple skill-lock requirements. Keeping first: {} level {}, ignoring {} level {}",
                    recipeId, existing.skillId, existing.requiredLevel, skillId, level);
        }
    }

    /**
     * Uses the same first-wins and lower-level-of-same-skill rules as recipes; an id that fails
     * normalizeItemId, including one that fails its registry check, is dropped with an error.
     */
    private static void registerItemRequirement(String rawItemId, String skillId, int level, String displayName) {
        String itemId = normalizeItemId(rawItemId);
        if (itemId == null) {
            LOGGER.error("Ignoring invalid skill-locked item id '{}' for skill '{}' level {}", rawItemId, skillId, level);
            return;
        }
        ItemRequirement existing = ITEM_REQUIREMENTS.get(itemId);
        if (existing == null) {
            ITEM_REQUIREMENTS.put(itemId, new ItemRequirement(itemId, skillId, level, displayName));
            LOGGER.info("Registered skill-locked item '{}' requiring {} level {}", itemId, skillId, level);
            return;
        }
        if (existing.skillId.equals(skillId) && level < existing.requiredLevel) {
            LOGGER.warn("Item '{}' was defined multiple times. Using lower requirement: {} level {} instead of {} level {}",
                    itemId, skillId, level, existing.skillId, existing.requiredLevel);
            ITEM_REQUIREMENTS.put(itemId, new ItemRequirement(itemId, skillId, level, displayName));
            return;
        }
        if (!existing.skillId.equals(skillId) || existing.requiredLevel != level) {
            LOGGER.warn("Item '{}' was defined with multiple skill-lock requirements. Keeping first: {} level {}, ignoring {} level {}",
                    itemId, existing.skillId, existing.requiredLevel, skillId, level);
        }
    }

    /**
     * Get all rewards for a specific level
     */
    public static List<SkillReward> getRewards(String skillId, int level) {
        Map<Integer, List<SkillReward>> skillRewards = REWARDS.get(skillId);
        if (skillRewards == null) return Collections.emptyList();
        
        List<SkillReward> rewards = skillRewards.get(level);
        // Returns a fresh copy, or an immutable empty list, so callers cannot alter the registry
        // through the result.
        return rewards != null ? new ArrayList<>(rewards) : Collections.emptyList();
    }

    /**
     * Yields false when the capability is absent, so the guard in applyLevelRewards does not
     * block; markRewardsReceived then does nothing for such a player.
     */
    private static boolean hasReceivedRewards(Player player, String skillId, int level) {
        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
            .map(skills -> skills.hasReceivedRewards(skillId, level))
            .orElse(false);
    }

    private static void markRewardsReceived(Player player, String skillId, int level) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
            .ifPresent(skills -> skills.markRewardsReceived(skillId, level));
    }

    public static void clearReceivedRewards(Player player, String skillId) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
            .ifPresent(skills -> skills.clearReceivedRewards(skillId));
    }

    /**
     * Apply all rewards for a specific level
     */
    public static void applyLevelRewards(Player player, String skillId, int newLevel) {
        // Once a level is marked, later calls for the same player, skill and level return here, so
        // rewards are granted at most once per level until clearReceivedRewards resets the skill.
        if (hasReceivedRewards(player, skillId, newLevel)) {
            return;
        }

        List<SkillReward> rewards = getRewards(skillId, newLevel);
        // A level with no rewards returns before marking, so nothing is recorded for it.
        if (rewards.isEmpty()) return;

        LOGGER.info("Applying {} rewards for player {} reaching level {} in skill '{}'",
                rewards.size(), player.m_7755_().getString(), newLevel, skillId);
        
        for (SkillReward reward : rewards) {
            // A reward that throws is logged and the loop moves on, so one broken reward does not
            // stop the others at the same level.
            try {
                reward.apply(player, skillId, newLevel);
            } catch (Exception e) {
                LOGGER.error("Failed to apply reward: {}", reward.getDescription(), e);
            }
        }

        // Marking happens after the loop even when some rewards threw, so this method will not
        // retry those failures for this level.
        markRewardsReceived(player, skillId, newLevel);

        // Recipe syncing needs a ServerPlayer; for other Player instances the lock state is left
        // as it is.
        if (player instanceof ServerPlayer serverPlayer) {
            syncPlayerRecipeLocks(serverPlayer);
        }
    }

    /**
     * Reapply all persistent rewards (Abilities & Buffs) based on current stored levels.
     */
    public static void rebuildPersistentRewards(Player player) {
        // Without the capability nothing is cleared or rebuilt.
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            LOGGER.info("Rebuilding persistent rewards for player {}", player.m_7755_().getString());
            // Buffs and abilities are wiped first so that the result depends only on current
            // levels; anything granted for a level the player no longer holds disappears.
            skills.clearAllEnchantmentBuffs();
            skills.clearAllAbilities();

            // Iterate all acquired skills and their levels
            Map<String, Integer> allLevels = skills.getAllSkillLevels();
            
            for (Map.Entry<String, Integer> skillEntry : allLevels.entrySet()) {
                String skillId = skillEntry.getKey();
                int currentLevel = skillEntry.getValue();
                
                // Iterate from 1 to currentLevel to find registered rewards
                for (int i = 1; i <= currentLevel; i++) {
                    List<SkillReward> rewards = getRewards(skillId, i);
                    for (SkillReward reward : rewards) {
                        // Only persistent rewards are rebuilt; one-off rewards are never re-run
                        // here.
                        if (!reward.isPersistent()) continue;
                        
                        try {
                            if (reward instanceof EnchantmentBuffReward buffReward) {
                                String buffType = buffReward.getBuffType().name();
                                int existingLevel = skills.getEnchantmentBuff(buffType);
                                // The highest buff level across all reached rewards of one type
                                // wins rather than a sum. Example: efficiency 1 at level 5 and
                                // efficiency 3 at level 10, with skill level 12, ends at
                                // efficiency 3 whatever the loop order.
                                if (buffReward.getLevel() > existingLevel) {
                                    skills.setEnchantmentBuff(buffType, buffReward.getLevel());
                                }
                            } else if (reward instanceof AbilityUnlockReward abilityReward) {
                                skills.unlockAbility(abilityReward.getBaseAbilityId(), abilityReward.getUnlockLevel());
                            } else if (reward instanceof UnlockRecipeReward || reward instanceof UnlockItemReward) {
                                // Recipe and item unlocks are not reapplied here.
                            } else {
                                // Any other persistent reward is re-run through apply with the
                                // level it was registered at, not the player's current level.
                                reward.apply(player, skillId, i);
                            }
                        } catch (Exception e) {
                            LOGGER.error("Failed rebuilding persistent reward '{}' for skill '{}' at level {}", reward.getDescription(), skillId, i, e);
                        }
                    }
                }
            }

            // Recipe locks are reconciled after the rebuild so awarded recipes match the current
            // levels.
            if (player instanceof ServerPlayer serverPlayer) {
                syncPlayerRecipeLocks(serverPlayer);
            }

            LOGGER.info("Finished rebuilding persistent rewards. Buffs: {}, Abilities: {}", skills.getAllEnchantmentBuffs(), skills.getAllAbilities());
        });
    }

    public static void syncPlayerRecipeLocks(ServerPlayer player) {
        // When recipe unlocks are disabled in config, neither the player's recipes nor the stored
        // unlocked set are touched.
        if (!RecipeUnlockConfig.recipeUnlocksEnabled()) return;

        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            Set<String> desiredUnlocked = new HashSet<>();

            // The desired set is rebuilt from the whole lock table each time; a recipe is desired
            // when the player's level in its skill is at or above the requirement.
            for (RecipeRequirement requirement : RECIPE_REQUIREMENTS.values()) {
                int level = skills.getLevel(requirement.skillId);
                if (level >= requirement.requiredLevel) {
                    desiredUnlocked.add(requirement.recipeId);
                }
            }

            // Set differences give the changes. Example: desired {a, b} and stored {b, c} give
            // award {a} and revoke {c}; a stored recipe that is no longer in the lock table is
            // also revoked because it is never desired.
            Set<String> currentlyUnlocked = skills.getUnlockedRecipes();
            Set<String> toAward = new HashSet<>(desiredUnlocked);
            toAward.removeAll(currentlyUnlocked);
            Set<String> toRevoke = new HashSet<>(currentlyUnlocked);
            toRevoke.removeAll(desiredUnlocked);

            if (!toRevoke.isEmpty()) {
                UnlockRecipeReward.revokeRecipes(player, toRevoke);
            }
            if (!toAward.isEmpty()) {
                UnlockRecipeReward.awardRecipes(player, toAward);
            }

            // The stored set is rewritten only when something changed, and afterwards it equals
            // the desired set exactly.
            if (!toAward.isEmpty() || !toRevoke.isEmpty()) {
                skills.clearAllUnlockedRecipes();
                for (String recipeId : desiredUnlocked) {
                    skills.unlockRecipe(recipeId);
                }
                LOGGER.debug("Synced recipe locks for {}. Awarded: {}, Revoked: {}",
                        player.m_7755_().getString(), toAward, toRevoke);
            }
        });
    }

    /**
     * Check if a recipe is skill-locked
     */
    public static boolean isRecipeSkillLocked(String rawRecipeId) {
        // A null, blank or unparseable id counts as not locked.
        String recipeId = normalizeRecipeId(rawRecipeId);
        return recipeId != null && RECIPE_REQUIREMENTS.containsKey(recipeId);
    }

    /**
     * Check if a player can use a recipe based on their skill levels
     */
    public static boolean canPlayerUseRecipe(Player player, String rawRecipeId) {
        String recipeId = normalizeRecipeId(rawRecipeId);
        // An id that cannot be normalized is treated as usable, as is any recipe without a lock.
        if (recipeId == null) return true;

        RecipeRequirement requirement = RECIPE_REQUIREMENTS.get(recipeId);
        if (requirement == null) return true; // No requirement = can use

        // For a locked recipe, a player without the capability is refused, because the fallback is
        // false.
        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getLevel(requirement.skillId) >= requirement.requiredLevel)
                .orElse(false);
    }

    /**
     * Get the skill requirement for a recipe
     */
    public static RecipeRequirement getRecipeRequirement(String rawRecipeId) {
        String recipeId = normalizeRecipeId(rawRecipeId);
        return recipeId != null ? RECIPE_REQUIREMENTS.get(recipeId) : null;
    }

    /**
     * Get all recipe requirements
     */
    public static Collection<RecipeRequirement> getAllRecipeRequirements() {
        // Returns a snapshot list, so later registrations or clearRewards do not change what the
        // caller holds.
        return new ArrayList<>(RECIPE_REQUIREMENTS.values());
    }
    
    /**
     * Check if an item is skill-locked
     */
    public static boolean isItemSkillLocked(ItemStack stack) {
        // A null stack, or one where the m_41619_ check holds, has no id and so counts as not
        // locked.
        String itemId = normalizeItemId(stack);
        return itemId != null && ITEM_REQUIREMENTS.containsKey(itemId);
    }

    /**
     * Check if a player can use/craft an item based on their skill levels
     */
    public static boolean canPlayerUseItem(Player player, ItemStack stack) {
        String itemId = normalizeItemId(stack);
        // Stacks with no id and items without a lock are usable; a locked item is refused when the
        // player lacks the capability.
        if (itemId == null) return true;

        ItemRequirement requirement = ITEM_REQUIREMENTS.get(itemId);
        if (requirement == null) return true; // No requirement = can use

        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getLevel(requirement.skillId) >= requirement.requiredLevel)
                .orElse(false);
    }

    /**
     * Get the skill requirement for an item
     */
    public static ItemRequirement getItemRequirement(ItemStack stack) {
        // Returns null both for a stack with no id and for an item that has no lock.
        String itemId = normalizeItemId(stack);
        return itemId != null ? ITEM_REQUIREMENTS.get(itemId) : null;
    }

    /**
     * Get all item requirements
     */
    public static Collection<ItemRequirement> getAllItemRequirements() {
        // Snapshot copy, like getAllRecipeRequirements.
        return new ArrayList<>(ITEM_REQUIREMENTS.values());
    }
    
    /**
     * Check if there are any item requirements registered
     */
    public static boolean hasItemRequirements() {
        return !ITEM_REQUIREMENTS.isEmpty();
    }

    /**
     * Load rewards from JSON configuration
     * Supports both exact rewards ("rewards") and range-based rewards ("reward_ranges")
     */
    public static void loadRewardsFromJson(String skillId, JsonObject json) {
        // Both sections may be present; exact rewards are loaded first, and both feed
        // registerReward, so one level can collect rewards from both.
        if (json == null) return;

        // A "rewards" member that is not an object is ignored without a warning.
        if (json.has("rewards") && json.get("rewards").isJsonObject()) {
            loadExactRewards(skillId, json.getAsJsonObject("rewards"));
        }

        if (json.has("reward_ranges") && json.get("reward_ranges").isJsonArray()) {
            loadRewardRanges(skillId, json.getAsJsonArray("reward_ranges"));
        }
    }

    /**
     * Each key must be a decimal integer; a non-numeric key throws NumberFormatException, which
     * the catch below turns into an error log that skips only that key. A key such as "0" parses
     * but is then rejected by registerReward.
     */
    private static void loadExactRewards(String skillId, JsonObject rewardsObj) {
        for (Map.Entry<String, JsonElement> entry : rewardsObj.entrySet()) {
            try {
                int level = Integer.parseInt(entry.getKey());
                if (!entry.getValue().isJsonArray()) {
                    LOGGER.warn("Reward entry for skill '{}' level {} is not an array", skillId, entry.getKey());
                    continue;
                }
                JsonArray rewardsArray = entry.getValue().getAsJsonArray();

                for (JsonElement rewardElement : rewardsArray) {
                    if (!rewardElement.isJsonObject()) {
                        LOGGER.warn("Skipping non-object reward for skill '{}' level {}", skillId, level);
                        continue;
                    }
                    JsonObject rewardObj = rewardElement.getAsJsonObject();
                    SkillReward reward = parseReward(rewardObj);
                    if (reward != null) {
                        registerReward(skillId, level, reward);
                    }
                }

            } catch (Exception e) {
                // Rewards already registered earlier in the same array stay registered when a
                // later element throws.
                LOGGER.error("Failed to parse reward for skill '{}' at level {}", skillId, entry.getKey(), e);
            }
        }
    }

    private static void loadRewardRanges(String skillId, JsonArray rewardRanges) {
        for (JsonElement rangeElement : rewardRanges) {
            try {
                if (!rangeElement.isJsonObject()) {
                    LOGGER.warn("Skipping non-object reward range for skill '{}'", skillId);
                    continue;
                }

                JsonObject rangeObj = rangeElement.getAsJsonObject();
                if (!rangeObj.has("rewards") || !rangeObj.get("rewards").isJsonArray()) {
                    LOGGER.warn("Reward range for skill '{}' is missing rewards array", skillId);
                    continue;
                }

                JsonArray rewardsArray = rangeObj.getAsJsonArray("rewards");
                // A missing from or to becomes -1, which turns off the range loop below and is
                // also what {from} and {to} expand to.
                int from = rangeObj.has("from") ? rangeObj.get("from").getAsInt() : -1;
                int to = rangeObj.has("to") ? rangeObj.get("to").getAsInt() : -1;
                // Every is clamped to at least 1 so the range loop always advances; an every of 0
                // or below behaves like 1.
                int every = rangeObj.has("every") ? Math.max(1, rangeObj.get("every").getAsInt()) : 1;

                // The TreeSet removes duplicates and sorts, so a level named by several sources
                // gets the rewards once and levels are registered in ascending order.
                Set<Integer> targetLevels = new TreeSet<>();

                if (rangeObj.has("levels") && rangeObj.get("levels").isJsonArray()) {
                    JsonArray levelsArray = rangeObj.getAsJsonArray("levels");
                    for (JsonElement levelEl : levelsArray) {
                        targetLevels.add(levelEl.getAsInt());
                    }
                }

                // Example: from 5, to 20, every 5 gives 5, 10, 15, 20; from 5, to 12, every 5
                // gives 5 and 10, because the step never lands on 12.
                if (from > 0 && to >= from) {
                    for (int level = from; level <= to; level += every) {
                        targetLevels.add(level);
                    }
                }

                // Included levels join the set just as "levels" entries do; they are not limited
                // to the from..to range.
                if (rangeObj.has("include_levels") && rangeObj.get("include_levels").isJsonArray()) {
                    JsonArray includeArray = rangeObj.getAsJsonArray("include_levels");
                    for (JsonElement levelEl : includeArray) {
                        targetLevels.add(levelEl.getAsInt());
                    }
                }

                // Exclusions run last, so they remove a level whatever source added it.
                if (rangeObj.has("exclude_levels") && rangeObj.get("exclude_levels").isJsonArray()) {
                    JsonArray excludeArray = rangeObj.getAsJsonArray("exclude_levels");
                    for (JsonElement levelEl : excludeArray) {
                        targetLevels.remove(levelEl.getAsInt());
                    }
                }

                // Levels of zero or below from "levels" or "include_levels" get through to here
                // but are rejected by registerReward.
                for (int level : targetLevels) {
                    for (JsonElement rewardElement : rewardsArray) {
                        if (!rewardElement.isJsonObject()) {
                            LOGGER.warn("Skipping non-object reward in range for skill '{}' level {}", skillId, level);
                            continue;
                        }

                        JsonObject rawReward = rewardElement.getAsJsonObject();
                        // Each level gets its own expanded copy of the template, so placeholders
                        // and computed values differ per level.
                        JsonObject expandedReward = expandRewardJson(skillId, rawReward, level, from, to);
                        SkillReward reward = parseReward(expandedReward);
                        if (reward != null) {
                            registerReward(skillId, level, reward);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception aborts the rest of this range entry, but rewards already registered
                // for earlier levels remain.
                LOGGER.error("Failed to parse reward range for skill '{}'", skillId, e);
            }
        }
    }

    private static JsonObject expandRewardJson(String skillId, JsonObject rawReward, int level, int from, int to) {
        // The deep copy keeps the raw template unchanged so it can be expanded again for the next
        // level.
        JsonObject expanded = rawReward.deepCopy();

        long computedAmount = 0;
        boolean hasComputedAmount = false;
        int computedCount = 0;
        boolean hasComputedCount = false;

        // Amount is base plus (level minus origin) times perLevel, where origin is from if
        // positive, else 1. Example: base 100, perLevel 50, from 5 at level 15 gives 100 + 10 * 50
        // = 600, written over any literal amount.
        if (expanded.has("amount_base") || expanded.has("amount_per_level")) {
            long base = expanded.has("amount_base") ? expanded.get("amount_base").getAsLong() : 0L;
            long perLevel = expanded.has("amount_per_level") ? expanded.get("amount_per_level").getAsLong() : 0L;
            int origin = from > 0 ? from : 1;
            // The cast makes the multiplication happen in long arithmetic.
            computedAmount = base + ((long) (level - origin) * perLevel);
            expanded.addProperty("amount", computedAmount);
            hasComputedAmount = true;
        }

        if (expanded.has("count_base") || expanded.has("count_per_level")) {
            int base = expanded.has("count_base") ? expanded.get("count_base").getAsInt() : 0;
            int perLevel = expanded.has("count_per_level") ? expanded.get("count_per_level").getAsInt() : 0;
            int origin = from > 0 ? from : 1;
            // Count uses int arithmetic. Example: count_base 1, count_per_level 2, no from (origin
            // 1) at level 4 gives 1 + 3 * 2 = 7.
            computedCount = base + ((level - origin) * perLevel);
            expanded.addProperty("count", computedCount);
            hasComputedCount = true;
        }

        // Iterating over a snapshot of the entries keeps the addProperty writes below from
        // changing the set being walked.
        for (var entry : new ArrayList<>(expanded.entrySet())) {
            JsonElement value = entry.getValue();
            // Only top-level string values are expanded; numbers, booleans, arrays and nested
            // objects, including strings inside them, are left as they are.
            if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) continue;

            String s = value.getAsString();
            // Placeholders are replaced literally in this order; {from} and {to} become -1 when
            // the range had no bounds.
            s = s.replace("{skill}", skillId);
            s = s.replace("{level}", String.valueOf(level));
            s = s.replace("{from}", String.valueOf(from));
            s = s.replace("{to}", String.valueOf(to));
            if (hasComputedAmount) {
                s = s.replace("{amount}", String.valueOf(computedAmount));
            } else if (expanded.has("amount")) {
                s = s.replace("{amount}", expanded.get("amount").getAsString());
            }
            if (hasComputedCount) {
                s = s.replace("{count}", String.valueOf(computedCount));
            } else if (expanded.has("count")) {
                s = s.replace("{count}", expanded.get("count").getAsString());
            }

            // Writing under the same key replaces the original string in the copy.
            expanded.addProperty(entry.getKey(), s);
        }

        return expanded;
    }

    private static SkillReward parseReward(JsonObject json) {
        // A null object or one without "type" yields null, which every caller skips.
        if (json == null || !json.has("type")) {
            LOGGER.warn("Reward is missing type: {}", json);
            return null;
        }

        String type = json.get("type").getAsString();

        // Type matching ignores case, using Locale.ROOT so the result does not depend on the
        // default locale.
        switch (type.toLowerCase(Locale.ROOT)) {
            case "item":
                return parseItemReward(json);

            // These two aliases read the buff type from the "buff" field, while the named cases
            // below fix the type and read only "level".
            case "enchantment":
            case "buff":
                return parseEnchantmentReward(json);

            case "efficiency":
                return parseNamedBuffReward(json, EnchantmentBuffReward.BuffType.EFFICIENCY);
            case "fortune":
                return parseNamedBuffReward(json, EnchantmentBuffReward.BuffType.FORTUNE);
            case "looting":
                return parseNamedBuffReward(json, EnchantmentBuffReward.BuffType.LOOTING);
            case "feather_falling":
                return parseNamedBuffReward(json, EnchantmentBuffReward.BuffType.FEATHER_FALLING);
            case "protection":
                return parseNamedBuffReward(json, EnchantmentBuffReward.BuffType.PROTECTION);
            case "sharpness":
                return parseNamedBuffReward(json, EnchantmentBuffReward.BuffType.SHARPNESS);
            case "power":
                return parseNamedBuffReward(json, EnchantmentBuffReward.BuffType.POWER);
            case "unbreaking":
                return parseNamedBuffReward(json, EnchantmentBuffReward.BuffType.UNBREAKING);
            case "lure":
                return parseNamedBuffReward(json, EnchantmentBuffReward.BuffType.LURE);
            case "luck_of_the_sea":
                return parseNamedBuffReward(json, EnchantmentBuffReward.BuffType.LUCK_OF_THE_SEA);

            case "ability":
                return parseAbilityReward(json);

            case "command":
                return parseCommandReward(json);

            case "money":
                return parseMoneyReward(json);

            // Both spellings map to the same parser, as do the two item-unlock spellings below.
            case "unlock_recipe":
            case "recipe":
                return parseUnlockRecipeReward(json);
            
            case "unlock_item":
            case "item_unlock":
                return parseUnlockItemReward(json);

            default:
                LOGGER.warn("Unknown reward type: {}", type);
                return null;
        }
    }

    /**
     * "item" is required: without it get returns null and the call throws, which the calling
     * loader catches and logs. Count defaults to 1 and name to null.
     */
    private static ItemReward parseItemReward(JsonObject json) {
        String itemId = json.get("item").getAsString();
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        String name = json.has("name") ? json.get("name").getAsString() : null;
        return new ItemReward(itemId, count, name);
    }

    private static EnchantmentBuffReward parseEnchantmentReward(JsonObject json) {
        // The name is upper-cased to match enum constant names, so "fortune" and "FORTUNE" both
        // resolve; level defaults to 1.
        String buffTypeStr = json.get("buff").getAsString().toUpperCase(Locale.ROOT);
        int level = json.has("level") ? json.get("level").getAsInt() : 1;

        try {
            EnchantmentBuffReward.BuffType buffType = EnchantmentBuffReward.BuffType.valueOf(buffTypeStr);
            return new EnchantmentBuffReward(buffType, level);
        } catch (IllegalArgumentException e) {
            LOGGER.error("Unknown buff type: {}", buffTypeStr);
            return null;
        }
    }

    private static EnchantmentBuffReward parseNamedBuffReward(JsonObject json, EnchantmentBuffReward.BuffType buffType) {
        int level = json.has("level") ? json.get("level").getAsInt() : 1;
        return new EnchantmentBuffReward(buffType, level);
    }

    /**
     * Name defaults to the ability id and description to "Unlocked " followed by the name.
     */
    private static AbilityUnlockReward parseAbilityReward(JsonObject json) {
        String abilityId = json.get("ability").getAsString();
        String name = json.has("name") ? json.get("name").getAsString() : abilityId;
        String description = json.has("description") ? json.get("description").getAsString() : "Unlocked " + name;
        return new AbilityUnlockReward(abilityId, name, description);
    }

    /**
     * Name defaults to the command text; run_as_console is false unless present and true.
     */
    private static CommandReward parseCommandReward(JsonObject json) {
        String command = json.get("command").getAsString();
        String name = json.has("name") ? json.get("name").getAsString() : command;
        boolean runAsConsole = json.has("run_as_console") && json.get("run_as_console").getAsBoolean();
        return new CommandReward(command, name, runAsConsole);
    }

    /**
     * Amount is required, with no default; name may be null.
     */
    private static MoneyReward parseMoneyReward(JsonObject json) {
        long amount = json.get("amount").getAsLong();
        String name = json.has("name") ? json.get("name").getAsString() : null;
        return new MoneyReward(amount, name);
    }

    /**
     * "recipe" takes precedence over "recipe_id"; the id is normalized here so the reward, and the
     * lock derived from it, carry the same key the lookups use.
     */
    private static UnlockRecipeReward parseUnlockRecipeReward(JsonObject json) {
        String rawRecipeId;
        if (json.has("recipe")) {
            rawRecipeId = json.get("recipe").getAsString();
        } else if (json.has("recipe_id")) {
            rawRecipeId = json.get("recipe_id").getAsString();
        } else {
            LOGGER.error("Unlock recipe reward is missing 'recipe' or 'recipe_id'");
            return null;
        }

        String recipeId = normalizeRecipeId(rawRecipeId);
        if (recipeId == null) {
            LOGGER.error("Unlock recipe reward has invalid recipe id '{}'", rawRecipeId);
            return null;
        }

        String name = json.has("name") ? json.get("name").getAsString() : null;
        return new UnlockRecipeReward(recipeId, name);
    }
    
    /**
     * "item" takes precedence over "item_id"; normalizing here also applies the registry check, so
     * an unknown item drops the whole reward.
     */
    private static UnlockItemReward parseUnlockItemReward(JsonObject json) {
        String rawItemId;
        if (json.has("item")) {
            rawItemId = json.get("item").getAsString();
        } else if (json.has("item_id")) {
            rawItemId = json.get("item_id").getAsString();
        } else {
            LOGGER.error("Unlock item reward is missing 'item' or 'item_id'");
            return null;
        }

        String itemId = normalizeItemId(rawItemId);
        if (itemId == null) {
            LOGGER.error("Unlock item reward has invalid item id '{}'", rawItemId);
            return null;
        }

        String name = json.has("name") ? json.get("name").getAsString() : null;
        return new UnlockItemReward(itemId, name);
    }

    /**
     * Trims and rejects empty input, then parses with ResourceLocation and returns its toString
     * form; every map key and lookup for recipes goes through this same method, so stored and
     * queried ids compare equal.
     */
    private static String normalizeRecipeId(String rawRecipeId) {
        if (rawRecipeId == null) return null;
        String trimmed = rawRecipeId.trim();
        if (trimmed.isEmpty()) return null;

        ResourceLocation id = ResourceLocation.m_135820_(trimmed);
        if (id == null) return null;
        return id.toString();
    }
    
    /**
     * Same as normalizeRecipeId, but the parsed id must also pass the registry check before it is
     * returned.
     */
    private static String normalizeItemId(String rawItemId) {
        if (rawItemId == null) return null;
        String trimmed = rawItemId.trim();
        if (trimmed.isEmpty()) return null;

        ResourceLocation id = ResourceLocation.m_135820_(trimmed);
        if (id == null) return null;
        
        // Validate that the item exists in the registry
        if (!BuiltInRegistries.f_257033_.m_7804_(id)) return null;
        
        return id.toString();
    }
    
    /**
     * Returns null for a null stack or one where m_41619_ holds, which the callers treat as
     * unlocked.
     */
    private static String normalizeItemId(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        // The key comes from the registry lookup for the stack's item and is rendered with
        // toString, the same form normalizeItemId stores.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return id != null ? id.toString() : null;
    }

    /**
     * Clear all registered rewards
     */
    public static void clearRewards() {
        // Locks are cleared along with rewards; players' stored unlocked recipes stay unchanged
        // until their next syncPlayerRecipeLocks.
        REWARDS.clear();
        RECIPE_REQUIREMENTS.clear();
        ITEM_REQUIREMENTS.clear();
    }

    /**
     * Get all rewards for a skill
     */
    public static Map<Integer, List<SkillReward>> getAllRewardsForSkill(String skillId) {
        Map<Integer, List<SkillReward>> skillRewards = REWARDS.get(skillId);
        // Unlike getRewards, the empty result here is a mutable map.
        if (skillRewards == null) return new HashMap<>();
        
        // The map and lists are copied, but the reward objects themselves are shared with the
        // registry.
        Map<Integer, List<SkillReward>> copy = new HashMap<>();
        for (Map.Entry<Integer, List<SkillReward>> entry : skillRewards.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }
}
