/*
 * Turns skill and reward data into player-facing text and progress numbers for a skills screen.
 * Reward text is chosen by testing the reward's concrete type in a fixed order.
 * getRewardFlavorText hands ability rewards to a lookup keyed by id prefix and unlock level. The
 * progress methods take an XP-threshold function from the caller, so the level curve is never
 * computed here; getProgress combines the two XP helpers into a clamped fraction. Every member is
 * static and the class holds no state, and the private constructor keeps it from being
 * instantiated.
 */
package net.bv.skills.ui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.bv.skills.reward.AbilityUnlockReward;
import net.bv.skills.reward.CommandReward;
import net.bv.skills.reward.EnchantmentBuffReward;
import net.bv.skills.reward.ItemReward;
import net.bv.skills.reward.MoneyReward;
import net.bv.skills.reward.SkillReward;
import net.bv.skills.reward.UnlockItemReward;
import net.bv.skills.skill.Skill;

public final class SkillUiHelper {
    private SkillUiHelper() {}

    /**
     * Removes every digit, lowercases, splits on underscores and hyphens, and capitalizes each
     * non-empty piece, joining the pieces with single spaces. For example "ultimine_2" becomes
     * "ultimine_", splits to ["ultimine"] and returns "Ultimine"; "double-rewards3" returns
     * "Double Rewards". A null id throws NullPointerException, and an empty or all-digit id
     * returns an empty string.
     */
    public static String formatAbilityName(String abilityId) {
        String cleaned = abilityId.replaceAll("[0-9]", "");
        String[] parts = cleaned.toLowerCase().split("[_\\-]");

        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            // Skipping empty pieces stops doubled or leading separators from adding extra spaces
            // or calling charAt(0) on an empty string, so "a__b" gives "A B".
            if (part.isEmpty()) continue;
            if (!result.isEmpty()) result.append(" ");
            result.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }

        return result.toString();
    }

    /**
     * Uses the same capitalization as formatAbilityName but splits only on underscores and keeps
     * digits, which suits enum constant names: "LUCK_OF_THE_SEA" becomes "Luck Of The Sea".
     */
    public static String formatBuffName(String buffType) {
        String[] parts = buffType.toLowerCase().split("_");

        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (!result.isEmpty()) result.append(" ");
            result.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }

        return result.toString();
    }

    /**
     * Only 1 through 10 map to numerals. Any other value, including 0, negatives and 11 and up,
     * falls back to its decimal form, so 12 displays as "12".
     */
    public static String romanNumeral(int num) {
        return switch (num) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            case 6 -> "VI";
            case 7 -> "VII";
            case 8 -> "VIII";
            case 9 -> "IX";
            case 10 -> "X";
            default -> String.valueOf(num);
        };
    }

    /**
     * Returns the result of the first matching type branch, so a reward that is an instance of
     * more than one listed type gets the text of the earlier check. A buff shows its formatted
     * type plus a numeral level: EFFICIENCY at level 3 gives "Efficiency III". Types not listed
     * fall through to the reward's own description.
     */
    public static String getRewardDisplayText(SkillReward reward) {
        if (reward instanceof EnchantmentBuffReward buff) {
            return formatBuffName(buff.getBuffType().name()) + " " + romanNumeral(buff.getLevel());
        }

        if (reward instanceof AbilityUnlockReward ability) {
            return ability.getName();
        }

        if (reward instanceof ItemReward itemReward) {
            return itemReward.getDescription();
        }

        if (reward instanceof MoneyReward moneyReward) {
            return moneyReward.getDisplayName();
        }

        if (reward instanceof CommandReward commandReward) {
            return commandReward.getDisplayName();
        }

        if (reward instanceof UnlockItemReward unlockItemReward) {
            return unlockItemReward.getDisplayName();
        }

        return reward.getDescription();
    }

    /**
     * Gives the short secondary line under a reward. It uses fixed text per buff type or reward
     * class, the ability lookup for ability rewards, and the reward type's display name for
     * anything else.
     */
    public static String getRewardFlavorText(SkillReward reward) {
        if (reward instanceof EnchantmentBuffReward buff) {
            return switch (buff.getBuffType()) {
                case EFFICIENCY -> "Break blocks faster";
                case FORTUNE -> "Gain extra ore drops";
                case UNBREAKING -> "Represents stronger mining durability progression";
                case LURE -> "Catch fish faster";
                case LUCK_OF_THE_SEA -> "Better treasure odds while fishing";
                case LOOTING -> "Increase mob drop rolls";
                case SHARPNESS -> "Deal extra melee damage";
                case POWER -> "Deal extra arrow damage";
                case PROTECTION -> "Reduce incoming damage";
                case FEATHER_FALLING -> "Reduce fall damage";
                // Buff types without their own case share this generic text.
                default -> "Passive Buff";
            };
        }

        if (reward instanceof AbilityUnlockReward abilityReward) {
            return getAbilityFlavorText(abilityReward);
        }

        if (reward instanceof ItemReward) {
            return "One-time Item Reward";
        }

        if (reward instanceof MoneyReward) {
            return "Direct Econ Reward";
        }

        if (reward instanceof CommandReward) {
            return "Server Command Reward";
        }

        if (reward instanceof UnlockItemReward) {
            return "Allows equipping and using this item";
        }

        return reward.getType().getDisplayName();
    }

    /**
     * Matches the base ability id by prefix in the order written, so the first prefix that fits
     * wins, then picks text by unlock level. Levels outside a family's listed cases, such as
     * ultimine level 6 or treasure_bonus level 4, fall back to the reward's own description. Ids
     * that match no prefix fall back the same way.
     */
    private static String getAbilityFlavorText(AbilityUnlockReward abilityReward) {
        String base = abilityReward.getBaseAbilityId();
        int level = abilityReward.getUnlockLevel();

        if (base.startsWith("ultimine")) {
            return switch (level) {
                case 1 -> "Mine up to 18 connected blocks";
                case 2 -> "Mine up to 27 connected blocks";
                case 3 -> "Mine up to 36 connected blocks";
                case 4 -> "Mine up to 45 connected blocks";
                case 5 -> "Mine up to 64 connected blocks";
                default -> abilityReward.getDescription();
            };
        }

        if (base.startsWith("bonus_yield")) {
            return switch (level) {
                case 1 -> "Small chance for extra harvest drops";
                case 2 -> "Improved chance for extra harvest drops";
                case 3 -> "High chance for extra harvest drops";
                case 4 -> "Very high chance for extra harvest drops";
                default -> abilityReward.getDescription();
            };
        }

        if (base.startsWith("growth_speed")) {
            return switch (level) {
                case 1 -> "Nearby crops grow slightly faster";
                case 2 -> "Nearby crops grow faster";
                case 3 -> "Nearby crops grow much faster";
                case 4 -> "Nearby crops grow extremely fast";
                default -> abilityReward.getDescription();
            };
        }

        if (base.startsWith("golden_crop")) {
            return switch (level) {
                case 1 -> "Small chance for upgraded harvest items";
                case 2 -> "Better chance for upgraded harvest items";
                case 3 -> "High chance for upgraded harvest items";
                case 4 -> "Very high chance for upgraded harvest items";
                default -> abilityReward.getDescription();
            };
        }

        if (base.startsWith("double_rewards")) {
            return switch (level) {
                case 1 -> "Small chance to duplicate caught loot";
                case 2 -> "Improved chance to duplicate caught loot";
                case 3 -> "High chance to duplicate caught loot";
                case 4 -> "Very high chance to duplicate caught loot";
                default -> abilityReward.getDescription();
            };
        }

        if (base.startsWith("treasure_bonus")) {
            return switch (level) {
                case 1 -> "Small chance for extra treasure while fishing";
                case 2 -> "Better chance for extra treasure while fishing";
                case 3 -> "High chance for extra treasure while fishing";
                default -> abilityReward.getDescription();
            };
        }

        if (base.startsWith("crit_chance")) {
            return switch (level) {
                case 1 -> "Small chance for stronger hits";
                case 2 -> "Improved chance for stronger hits";
                case 3 -> "High chance for stronger hits";
                case 4 -> "Very high chance for stronger hits";
                default -> abilityReward.getDescription();
            };
        }

        if (base.startsWith("life_steal")) {
            return switch (level) {
                case 1 -> "Small chance to heal after a kill";
                case 2 -> "Improved kill healing";
                case 3 -> "Strong kill healing";
                case 4 -> "Very strong kill healing";
                default -> abilityReward.getDescription();
            };
        }

        if (base.startsWith("execute")) {
            return switch (level) {
                case 1 -> "Bonus damage against weakened targets";
                case 2 -> "Better weakened-target damage";
                case 3 -> "Heavy weakened-target damage";
                default -> abilityReward.getDescription();
            };
        }

        if (base.startsWith("adrenaline")) {
            return switch (level) {
                case 1 -> "Chance for brief speed and strength after a kill";
                case 2 -> "Better post-kill speed and strength";
                case 3 -> "Strong post-kill speed and strength";
                default -> abilityReward.getDescription();
            };
        }

        // Recipe unlocks ignore the level and return the same sentence at every level.
        if (base.startsWith("recipe_unlock")) {
            return "Unlocks a new crafting or progression recipe";
        }

        return abilityReward.getDescription();
    }

    /**
     * Treats xpForLevelFn(skillId, level) as the total XP at which that level begins and returns
     * how far past it the player is. With a threshold of 200 for level 3 and 250 XP, the result is
     * 50; XP below the threshold clamps to 0 rather than going negative.
     */
    public static int getXpIntoLevel(String skillId,
                                     int currentXp,
                                     int currentLevel,
                                     BiFunction<String, Integer, Integer> xpForLevelFn) {
        int currentLevelXp = xpForLevelFn.apply(skillId, currentLevel);
        return Math.max(0, currentXp - currentLevelXp);
    }

    /**
     * Computes the XP span from this level's threshold to the next one's, so thresholds of 200 and
     * 350 give 150. The floor of 1 keeps getProgress from dividing by zero when the function
     * returns equal or falling thresholds.
     */
    public static int getXpNeededThisLevel(String skillId,
                                           int currentLevel,
                                           BiFunction<String, Integer, Integer> xpForLevelFn) {
        int currentLevelXp = xpForLevelFn.apply(skillId, currentLevel);
        int nextLevelXp = xpForLevelFn.apply(skillId, currentLevel + 1);
        return Math.max(1, nextLevelXp - currentLevelXp);
    }

    /**
     * Divides the XP into the level by the span and clamps the result to 0..1. So 50 of 150 gives
     * about 0.333, and XP beyond the next threshold still reports 1.0. The threshold for the
     * current level is fetched twice, once in each helper.
     */
    public static float getProgress(String skillId,
                                    int currentXp,
                                    int currentLevel,
                                    BiFunction<String, Integer, Integer> xpForLevelFn) {
        int into = getXpIntoLevel(skillId, currentXp, currentLevel, xpForLevelFn);
        int needed = getXpNeededThisLevel(skillId, currentLevel, xpForLevelFn);
        return Math.max(0.0f, Math.min(1.0f, needed <= 0 ? 0.0f : (float) into / (float) needed));
    }

    /**
     * Copies the map's entries into a new list and sorts it by level ascending, leaving the map
     * itself untouched. A map keyed {10, 1, 5} yields entries in the order 1, 5, 10. A null key
     * would fail during unboxing in the comparator.
     */
    public static List<Map.Entry<Integer, List<SkillReward>>> sortedRewards(Map<Integer, List<SkillReward>> rewardMap) {
        List<Map.Entry<Integer, List<SkillReward>>> entries = new ArrayList<>(rewardMap.entrySet());
        entries.sort(Comparator.comparingInt(Map.Entry::getKey));
        return entries;
    }

    /**
     * Prefers the skill's own non-blank description. Only when that is null or blank does it use
     * built-in text for the four known ids, matched case-sensitively, or a generic sentence for
     * any other id. A null skill yields an empty string.
     */
    public static String getSkillDescription(Skill skill) {
        if (skill == null) {
            return "";
        }

        String description = skill.getDescription();
        if (description != null && !description.isBlank()) {
            return description;
        }

        return switch (skill.getId()) {
            case "mining" ->
                    "Train Mining to gain passive mining buffs, money rewards, and fast Ultimine progression.";
            case "fishing" ->
                    "Improve Fishing through catches and rare finds to unlock lure, treasure bonuses, and extra loot chances.";
            case "farming" ->
                    "Grow Farming by harvesting crops to unlock bonus yield, faster crop growth, upgraded harvests, and money rewards.";
            case "combat" ->
                    "Train Combat by defeating mobs and players to unlock damage, looting, defense, and kill-chain rewards.";
            default -> "Level this skill to gain rewards, buffs, and unlockables.";
        };
    }
}
