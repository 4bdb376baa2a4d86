/*
 * Stores a player's skill progress and makes it available to the game through the Forge capability
 * system. The provider answers capability lookups for PLAYER_SKILLS and saves or loads through
 * NBT. Both paths reach one PlayerSkills instance, which is created on first use and then kept.
 * PlayerSkills holds XP and levels per skill, reward levels already granted, enchantment buffs,
 * ability levels, unlocked recipes and skills hidden from the leaderboard. Levels are derived from
 * XP through SkillUtils.calculateLevel and are recomputed after loading or copying, so XP stays
 * the source of truth.
 */
package net.bv.skills.capability;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.bv.skills.utils.SkillUtils;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SkillCapabilityProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
    
    /**
     * Token through which lookups for PlayerSkills are matched in getCapability; the comparison
     * there is by reference.
     */
    public static Capability<PlayerSkills> PLAYER_SKILLS = CapabilityManager.get(new CapabilityToken<>() {});
    
    private PlayerSkills playerSkills = null;
    /**
     * The supplier runs only when the optional is first resolved. Because it delegates to
     * createPlayerSkills, a lookup and a later serialize call share one instance.
     */
    private final LazyOptional<PlayerSkills> optional = LazyOptional.of(this::createPlayerSkills);
    
    /**
     * Lazily creates the single PlayerSkills for this provider and returns the same object on
     * every later call.
     */
    private PlayerSkills createPlayerSkills() {
        if (this.playerSkills == null) {
            this.playerSkills = new PlayerSkills();
        }
        return this.playerSkills;
    }
    
    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The side argument is ignored, so every direction gets the same data; any other
        // capability gets an empty optional.
        if (cap == PLAYER_SKILLS) {
            return optional.cast();
        }
        return LazyOptional.empty();
    }
    
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        // Goes through createPlayerSkills so saving works even if no capability lookup has
        // happened yet.
        createPlayerSkills().saveNBTData(nbt);
        return nbt;
    }
    
    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Loads into the shared instance rather than replacing it, so optionals already handed out
        // still see the loaded data.
        createPlayerSkills().loadNBTData(nbt);
    }
    
    public static class PlayerSkills {
        private final Map<String, Integer> skillXp = new HashMap<>();
        private final Map<String, Integer> skillLevels = new HashMap<>();
        private final Map<String, Set<Integer>> rewardsReceived = new HashMap<>();
        
        private final Map<String, Integer> enchantmentBuffs = new HashMap<>();
        private final Map<String, Integer> unlockedAbilities = new HashMap<>();
        private final Set<String> unlockedRecipes = new HashSet<>();
        private final Set<String> hiddenLeaderboardSkills = new HashSet<>();
        
        /**
         * Adds amount to the stored XP with plain int addition and no clamping, so a negative
         * amount lowers XP. It then stores the recomputed level and returns true only if that
         * level is above the old one. For example, if calculateLevel gave level 1 for 90 XP and
         * level 2 for 110, adding 20 to 90 would return true.
         */
        public boolean addXp(String skillId, int amount) {
            int currentXp = skillXp.getOrDefault(skillId, 0);
            int oldLevel = getLevel(skillId);

            int newXp = currentXp + amount;
            skillXp.put(skillId, newXp);

            int newLevel = SkillUtils.calculateLevel(skillId, newXp);
            skillLevels.put(skillId, newLevel);
            
            return newLevel > oldLevel;
        }
        
        public int getXp(String skillId) {
            return skillXp.getOrDefault(skillId, 0);
        }
        
        /**
         * Always reports the level derived from XP, and overwrites a stored level that differs,
         * including one set through setLevel. XP of zero or less gives level 0 without calling
         * calculateLevel.
         */
        public int getLevel(String skillId) {
            int xp = skillXp.getOrDefault(skillId, 0);
            int calculatedLevel = xp > 0 ? SkillUtils.calculateLevel(skillId, xp) : 0;

            int storedLevel = skillLevels.getOrDefault(skillId, calculatedLevel);
            if (storedLevel != calculatedLevel) {
                skillLevels.put(skillId, calculatedLevel);
            }

            return calculatedLevel;
        }

        public void setXp(String skillId, int amount) {
            skillXp.put(skillId, amount);

            int newLevel = SkillUtils.calculateLevel(skillId, amount);
            skillLevels.put(skillId, newLevel);
        }

        /**
         * Writes the level directly without touching XP. For a skill that has XP, the next
         * getLevel, getAllSkillLevels, recalculateLevels or load replaces it.
         */
        public void setLevel(String skillId, int level) {
            skillLevels.put(skillId, level);
        }
        
        public Map<String, Integer> getAllSkillXp() {
            return new HashMap<>(skillXp);
        }

        /**
         * Refreshes levels for every skill that has XP before copying. A level stored for a skill
         * with no XP entry is returned as it was stored.
         */
        public Map<String, Integer> getAllSkillLevels() {
            for (String skillId : skillXp.keySet()) {
                int xp = skillXp.getOrDefault(skillId, 0);
                int calculatedLevel = SkillUtils.calculateLevel(skillId, xp);
                skillLevels.put(skillId, calculatedLevel);
            }
            return new HashMap<>(skillLevels);
        }
        
        public void recalculateLevels() {
            for (Map.Entry<String, Integer> entry : skillXp.entrySet()) {
                String skillId = entry.getKey();
                int xp = entry.getValue();
                int newLevel = SkillUtils.calculateLevel(skillId, xp);
                skillLevels.put(skillId, newLevel);
            }
        }

        /**
         * Returns false both when the skill has no record and when that level was never marked.
         */
        public boolean hasReceivedRewards(String skillId, int level) {
            Set<Integer> received = rewardsReceived.get(skillId);
            return received != null && received.contains(level);
        }

        public void markRewardsReceived(String skillId, int level) {
            // Creates the per-skill set on first use; marking the same level twice leaves one
            // entry.
            rewardsReceived.computeIfAbsent(skillId, k -> new HashSet<>()).add(level);
        }

        public void clearReceivedRewards(String skillId) {
            rewardsReceived.remove(skillId);
        }

        public void setEnchantmentBuff(String buffType, int level) {
            enchantmentBuffs.put(buffType, level);
        }

        public int getEnchantmentBuff(String buffType) {
            return enchantmentBuffs.getOrDefault(buffType, 0);
        }

        public Map<String, Integer> getAllEnchantmentBuffs() {
            return new HashMap<>(enchantmentBuffs);
        }

        public void clearAllEnchantmentBuffs() {
            enchantmentBuffs.clear();
        }

        /**
         * Only raises an ability's level. Since a missing ability counts as 0, a level of 0 or
         * less never adds an entry, so hasAbility stays false.
         */
        public void unlockAbility(String abilityId, int level) {
            int currentLevel = unlockedAbilities.getOrDefault(abilityId, 0);
            if (level > currentLevel) {
                unlockedAbilities.put(abilityId, level);
            }
        }

        public int getAbilityLevel(String abilityId) {
            return unlockedAbilities.getOrDefault(abilityId, 0);
        }

        public boolean hasAbility(String abilityId) {
            return unlockedAbilities.containsKey(abilityId);
        }

        public Map<String, Integer> getAllAbilities() {
            return new HashMap<>(unlockedAbilities);
        }

        public void clearAllAbilities() {
            unlockedAbilities.clear();
        }

        /**
         * Returns true only when the recipe was not already unlocked.
         */
        public boolean unlockRecipe(String recipeId) {
            return unlockedRecipes.add(recipeId);
        }

        public boolean hasUnlockedRecipe(String recipeId) {
            return unlockedRecipes.contains(recipeId);
        }

        public Set<String> getUnlockedRecipes() {
            return new HashSet<>(unlockedRecipes);
        }

        public void clearAllUnlockedRecipes() {
            unlockedRecipes.clear();
        }

        /**
         * Ids are lowercased here, in isSkillHidden and on load, so "Mining" and "mining" refer to
         * the same entry.
         */
        public void setSkillHidden(String skillId, boolean hidden) {
            if (hidden) {
                hiddenLeaderboardSkills.add(skillId.toLowerCase());
            } else {
                hiddenLeaderboardSkills.remove(skillId.toLowerCase());
            }
        }

        public boolean isSkillHidden(String skillId) {
            return hiddenLeaderboardSkills.contains(skillId.toLowerCase());
        }

        public Set<String> getHiddenSkills() {
            return new HashSet<>(hiddenLeaderboardSkills);
        }

        /**
         * Writes each collection under its own fixed key. Integer maps become compounds keyed by
         * id, and recipes and hidden skills become lists of strings. Each skill's reward levels
         * become a list of compounds, each holding one "level" value, stored under the skill id.
         * loadNBTData reads these same keys back.
         */
        public void saveNBTData(CompoundTag nbt) {
            CompoundTag xpTag = new CompoundTag();
            for (Map.Entry<String, Integer> entry : skillXp.entrySet()) {
                xpTag.m_128405_(entry.getKey(), entry.getValue());
            }
            nbt.m_128365_("skills_xp", xpTag);

            CompoundTag levelsTag = new CompoundTag();
            for (Map.Entry<String, Integer> entry : skillLevels.entrySet()) {
                levelsTag.m_128405_(entry.getKey(), entry.getValue());
            }
            nbt.m_128365_("skills_levels", levelsTag);

            CompoundTag rewardsTag = new CompoundTag();
            for (Map.Entry<String, Set<Integer>> entry : rewardsReceived.entrySet()) {
                ListTag levelsList = new ListTag();
                for (Integer level : entry.getValue()) {
                    CompoundTag levelTag = new CompoundTag();
                    levelTag.m_128405_("level", level);
                    levelsList.add(levelTag);
                }
                rewardsTag.m_128365_(entry.getKey(), levelsList);
            }
            nbt.m_128365_("rewards_received", rewardsTag);

            CompoundTag buffsTag = new CompoundTag();
            for (Map.Entry<String, Integer> entry : enchantmentBuffs.entrySet()) {
                buffsTag.m_128405_(entry.getKey(), entry.getValue());
            }
            nbt.m_128365_("enchantment_buffs", buffsTag);

            CompoundTag abilitiesTag = new CompoundTag();
            for (Map.Entry<String, Integer> entry : unlockedAbilities.entrySet()) {
                abilitiesTag.m_128405_(entry.getKey(), entry.getValue());
            }
            nbt.m_128365_("abilities", abilitiesTag);

            ListTag recipesList = new ListTag();
            for (String recipeId : unlockedRecipes) {
                recipesList.add(StringTag.m_129297_(recipeId));
            }
            nbt.m_128365_("unlocked_recipes", recipesList);

            ListTag hiddenList = new ListTag();
            for (String skillId : hiddenLeaderboardSkills) {
                hiddenList.add(StringTag.m_129297_(skillId));
            }
            nbt.m_128365_("hidden_leaderboard_skills", hiddenList);
        }
        
        /**
         * Clears every collection first, so a key missing from the tag leaves that collection
         * empty rather than keeping old data.
         */
        public void loadNBTData(CompoundTag nbt) {
            skillXp.clear();
            skillLevels.clear();
            rewardsReceived.clear();
            enchantmentBuffs.clear();
            unlockedAbilities.clear();
            unlockedRecipes.clear();
            hiddenLeaderboardSkills.clear();

            if (nbt.m_128441_("skills_xp")) {
                CompoundTag xpTag = nbt.m_128469_("skills_xp");
                for (String key : xpTag.m_128431_()) {
                    skillXp.put(key, xpTag.m_128451_(key));
                }
            }

            if (nbt.m_128441_("skills_levels")) {
                CompoundTag levelsTag = nbt.m_128469_("skills_levels");
                for (String key : levelsTag.m_128431_()) {
                    skillLevels.put(key, levelsTag.m_128451_(key));
                }
            }

            if (nbt.m_128441_("rewards_received")) {
                CompoundTag rewardsTag = nbt.m_128469_("rewards_received");
                for (String skillId : rewardsTag.m_128431_()) {
                    // Each element is read back as a compound holding one "level" value, matching
                    // the layout written by saveNBTData.
                    ListTag levelsList = rewardsTag.m_128437_(skillId, 10);
                    Set<Integer> levels = new HashSet<>();
                    for (int i = 0; i < levelsList.size(); i++) {
                        CompoundTag levelTag = levelsList.m_128728_(i);
                        levels.add(levelTag.m_128451_("level"));
                    }
                    rewardsReceived.put(skillId, levels);
                }
            }

            if (nbt.m_128441_("enchantment_buffs")) {
                CompoundTag buffsTag = nbt.m_128469_("enchantment_buffs");
                for (String key : buffsTag.m_128431_()) {
                    enchantmentBuffs.put(key, buffsTag.m_128451_(key));
                }
            }

            if (nbt.m_128441_("abilities")) {
                CompoundTag abilitiesTag = nbt.m_128469_("abilities");
                for (String key : abilitiesTag.m_128431_()) {
                    unlockedAbilities.put(key, abilitiesTag.m_128451_(key));
                }
            }

            if (nbt.m_128425_("unlocked_recipes", 9)) {
                ListTag recipesList = nbt.m_128437_("unlocked_recipes", 8);
                for (int i = 0; i < recipesList.size(); i++) {
                    unlockedRecipes.add(recipesList.m_128778_(i));
                }
            }

            if (nbt.m_128425_("hidden_leaderboard_skills", 9)) {
                ListTag hiddenList = nbt.m_128437_("hidden_leaderboard_skills", 8);
                for (int i = 0; i < hiddenList.size(); i++) {
                    // Lowercased again on load so entries keep the same form as those added
                    // through setSkillHidden.
                    hiddenLeaderboardSkills.add(hiddenList.m_128778_(i).toLowerCase());
                }
            }

            // Replaces the saved levels of skills that have XP with values recomputed from that
            // XP. Levels of skills without XP keep their saved value.
            recalculateLevels();
        }

        /**
         * Replaces all of this object's data with the other's. Integer and String values can be
         * shared directly, but each reward set is copied, so marking rewards on one object later
         * does not change the other. Levels are then recomputed from the copied XP.
         */
        public void copyFrom(PlayerSkills other) {
            this.skillXp.clear();
            this.skillXp.putAll(other.skillXp);

            this.skillLevels.clear();
            this.skillLevels.putAll(other.skillLevels);

            this.rewardsReceived.clear();
            other.rewardsReceived.forEach((skillId, levels) ->
                this.rewardsReceived.put(skillId, new HashSet<>(levels)));

            this.enchantmentBuffs.clear();
            this.enchantmentBuffs.putAll(other.enchantmentBuffs);

            this.unlockedAbilities.clear();
            this.unlockedAbilities.putAll(other.unlockedAbilities);

            this.unlockedRecipes.clear();
            this.unlockedRecipes.addAll(other.unlockedRecipes);

            this.hiddenLeaderboardSkills.clear();
            this.hiddenLeaderboardSkills.addAll(other.hiddenLeaderboardSkills);

            recalculateLevels();
        }
    }
}
