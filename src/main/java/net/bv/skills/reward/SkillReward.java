package net.bv.skills.reward;

import net.minecraft.world.entity.player.Player;

/**
 * A reward granted when a player reaches a skill level.
 */
public interface SkillReward {
    void apply(Player player, String skillId, int milestoneLevel);

    RewardType getType();

    String getDescription();

    boolean isPersistent();
}
