/*
 * Sends skill level-up and reward-unlock notices to one server player through two channels. First
 * a toast is built with the Notifications builder and passed to ModularToastsAPI.notify, then
 * formatted text is passed to player.m_213846_. Both entry points take their text from
 * getRewardTitle and getSkillDisplayName and their icons from the private icon lookups, so
 * changing a title changes the toast and the chat text together. The class is static and holds no
 * state.
 */
package net.bv.skills.util;

import com.fishguy129.modulartoasts.api.ModularToastsAPI;
import com.fishguy129.modulartoasts.api.Notification;
import com.fishguy129.modulartoasts.api.NotificationDisplay;
import com.fishguy129.modulartoasts.api.Notifications;

import java.util.List;
import java.util.stream.Collectors;

import net.bv.skills.reward.AbilityUnlockReward;
import net.bv.skills.reward.CommandReward;
import net.bv.skills.reward.EnchantmentBuffReward;
import net.bv.skills.reward.ItemReward;
import net.bv.skills.reward.MoneyReward;
import net.bv.skills.reward.SkillReward;
import net.bv.skills.reward.UnlockItemReward;
import net.bv.skills.reward.UnlockRecipeReward;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public final class SkillNotificationHelper {
    private SkillNotificationHelper() {}

    /**
     * Builds the reward summary once and reuses it for the toast value and the chat lines. With
     * level 5 and rewards titled "Efficiency II" and "Ultimine", the toast value reads "Lv 5 |
     * Efficiency II, Ultimine". With no rewards it reads "Lv 5" and the second chat line is not
     * sent.
     */
    public static void sendLevelUp(ServerPlayer player, String skillId, int newLevel, List<SkillReward> rewards) {
        String rewardSummary = buildRewardSummary(rewards);

        Notification toast = Notifications.customBuilder()
                .title("Skill Up!")
                .message(getSkillDisplayName(skillId))
                .value(rewardSummary != null ? "Lv " + newLevel + " | " + rewardSummary : "Lv " + newLevel)
                .icon(getSkillIcon(skillId))
                .ticks(80)
                .colors(
                        0xFFE3B341,
                        0xCC0B0F14,
                        0xFFFFFFFF,
                        0xFFE6E6E6,
                        0xFF2B2B2B
                )
                .sound(SoundEvents.f_12275_)
                .mergeable(true)
                .display(new NotificationDisplay(NotificationDisplay.Anchor.TOP_CENTER, 3, 6, true))
                .build();

        ModularToastsAPI.notify(player, toast);

        // The § sequences are Minecraft legacy formatting codes embedded in the literal text.
        player.m_213846_(Component.m_237113_(
                "§6§l[Skill Up] §e" + getSkillDisplayName(skillId)
                        + " §7reached §aLevel " + newLevel
        ));

        if (rewardSummary != null) {
            player.m_213846_(Component.m_237113_(
                    "§8[§dRewards§8] §e" + rewardSummary
            ));
        }
    }

    /**
     * Announces a single reward, and the value line names its source: skill "mining" at level 10
     * gives "From Mining Lv 10". The same title appears again in the chat line.
     */
    public static void sendRewardUnlocked(ServerPlayer player, String skillId, int level, SkillReward reward) {
        Notification toast = Notifications.customBuilder()
                .title("Reward Unlocked!")
                .message(getRewardTitle(reward))
                .value("From " + getSkillDisplayName(skillId) + " Lv " + level)
                .icon(getRewardIcon(reward))
                .ticks(80)
                .colors(
                        0xFFB96CFF,
                        0xCC0B0F14,
                        0xFFFFFFFF,
                        0xFFEAE2FF,
                        0xFF2B2B2B
                )
                .sound(SoundEvents.f_11871_)
                .mergeable(true)
                .display(new NotificationDisplay(NotificationDisplay.Anchor.TOP_CENTER, 3, 7, true))
                .build();

        ModularToastsAPI.notify(player, toast);

        player.m_213846_(Component.m_237113_(
                "§8[§dReward§8] §e" + getRewardTitle(reward)
                        + " §7from §b" + getSkillDisplayName(skillId)
                        + " §7Lv §a" + level
        ));
    }

    /**
     * Returns null rather than an empty string for a null or empty list, and sendLevelUp tests for
     * that null to drop the reward part. Otherwise it joins each reward's title with ", ".
     */
    public static String buildRewardSummary(List<SkillReward> rewards) {
        if (rewards == null || rewards.isEmpty()) {
            return null;
        }

        return rewards.stream()
                .map(SkillNotificationHelper::getRewardTitle)
                .collect(Collectors.joining(", "));
    }

    /**
     * Uses a similar first-match type chain to SkillUiHelper.getRewardDisplayText, with an extra
     * branch for UnlockRecipeReward. Types not listed fall back to the reward's description.
     */
    public static String getRewardTitle(SkillReward reward) {
        if (reward instanceof EnchantmentBuffReward buff) {
            return formatBuffName(buff.getBuffType().name()) + " " + romanNumeral(buff.getLevel());
        }

        if (reward instanceof AbilityUnlockReward ability) {
            return ability.getName();
        }

        if (reward instanceof ItemReward itemReward) {
            return itemReward.getDescription();
        }

        if (reward instanceof CommandReward commandReward) {
            return commandReward.getDisplayName();
        }

        if (reward instanceof MoneyReward moneyReward) {
            return moneyReward.getDisplayName();
        }

        if (reward instanceof UnlockRecipeReward unlockRecipeReward) {
            return unlockRecipeReward.getDisplayName();
        }

        if (reward instanceof UnlockItemReward unlockItemReward) {
            return unlockItemReward.getDisplayName();
        }

        return reward.getDescription();
    }

    /**
     * Picks a fixed item per reward type, except that item and unlock-item rewards try to show the
     * item their id names. The id is parsed with ResourceLocation.m_135820_ and looked up with
     * BuiltInRegistries.f_257033_.m_7745_. If parsing yields null or any step throws, that type's
     * fixed fallback item is used instead.
     */
    private static ItemStack getRewardIcon(SkillReward reward) {
        if (reward instanceof EnchantmentBuffReward) return new ItemStack(Items.f_42690_);
        if (reward instanceof AbilityUnlockReward) return new ItemStack(Items.f_42686_);

        if (reward instanceof ItemReward itemReward) {
            try {
                var rl = ResourceLocation.m_135820_(itemReward.getItemId());
                if (rl != null) {
                    ItemLike item = BuiltInRegistries.f_257033_.m_7745_(rl);
                    return new ItemStack(item);
                }
            } catch (Exception ignored) {
            }
            return new ItemStack(Items.f_42009_);
        }

        if (reward instanceof MoneyReward) return new ItemStack(Items.f_42616_);
        if (reward instanceof CommandReward) return new ItemStack(Items.f_42516_);
        if (reward instanceof UnlockRecipeReward) return new ItemStack(Items.f_42750_);

        if (reward instanceof UnlockItemReward unlockItemReward) {
            try {
                var rl = ResourceLocation.m_135820_(unlockItemReward.getItemId());
                if (rl != null) {
                    ItemLike item = BuiltInRegistries.f_257033_.m_7745_(rl);
                    return new ItemStack(item);
                }
            } catch (Exception ignored) {
            }
            return new ItemStack(Items.f_42127_);
        }

        // Reward types matched by none of the checks above get this default item.
        return new ItemStack(Items.f_42517_);
    }

    /**
     * Known ids match regardless of case. Any other non-blank id only has its first character
     * uppercased, so "archery" shows as "Archery" while "MAGIC" stays "MAGIC".
     */
    private static String getSkillDisplayName(String skillId) {
        if (skillId == null || skillId.isBlank()) return "Unknown Skill";

        return switch (skillId.toLowerCase()) {
            case "mining" -> "Mining";
            case "fishing" -> "Fishing";
            case "farming" -> "Farming";
            case "combat" -> "Combat";
            default -> Character.toUpperCase(skillId.charAt(0)) + skillId.substring(1);
        };
    }

    /**
     * Matches the same four ids case-insensitively; null, blank and unknown ids all get the same
     * default item.
     */
    private static ItemStack getSkillIcon(String skillId) {
        if (skillId == null) return new ItemStack(Items.f_42612_);

        return switch (skillId.toLowerCase()) {
            case "mining" -> new ItemStack(Items.f_42385_);
            case "fishing" -> new ItemStack(Items.f_42523_);
            case "farming" -> new ItemStack(Items.f_42405_);
            case "combat" -> new ItemStack(Items.f_42383_);
            default -> new ItemStack(Items.f_42612_);
        };
    }

    /**
     * Produces the same text as SkillUiHelper.formatBuffName, so "FEATHER_FALLING" becomes
     * "Feather Falling".
     */
    private static String formatBuffName(String buffType) {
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
     * Uses the same mapping as SkillUiHelper.romanNumeral: 1 to 10 as numerals, and any other
     * number in decimal.
     */
    private static String romanNumeral(int num) {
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
}
