/*
 * Holds a buff type and a level. apply raises the player's stored buff, keyed by the enum
 * constant's name such as "FEATHER_FALLING", to this level through the skill capability.
 * getDescription turns the constant into title-cased words for display.
 */
package net.bv.skills.reward;

import java.util.Locale;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.world.entity.player.Player;

/**
 * Reward that gives the player a passive enchantment-like buff; the highest level earned is kept.
 */
public class EnchantmentBuffReward implements SkillReward {
    public enum BuffType {
        EFFICIENCY,
        FORTUNE,
        LOOTING,
        FEATHER_FALLING,
        PROTECTION,
        SHARPNESS,
        POWER,
        UNBREAKING,
        LURE,
        LUCK_OF_THE_SEA
    }

    private final BuffType buffType;
    private final int level;

    public EnchantmentBuffReward(BuffType buffType, int level) {
        this.buffType = buffType;
        this.level = level;
    }

    @Override
    public void apply(Player player, String skillId, int milestoneLevel) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            // Only raising happens: a level-2 reward for a player already at 3 changes nothing, so
            // rewards applied out of order never lower a buff.
            if (level > skills.getEnchantmentBuff(buffType.name())) {
                skills.setEnchantmentBuff(buffType.name(), level);
            }
        });
    }

    @Override
    public RewardType getType() {
        return RewardType.ENCHANTMENT;
    }

    @Override
    public String getDescription() {
        StringBuilder name = new StringBuilder();
        // Each underscore-separated word gets its first letter upper-cased: LUCK_OF_THE_SEA at
        // level 1 yields "Buff: Luck Of The Sea 1".
        for (String part : buffType.name().toLowerCase(Locale.ROOT).split("_")) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return "Buff: " + name + " " + level;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    public BuffType getBuffType() {
        return buffType;
    }

    public int getLevel() {
        return level;
    }
}
