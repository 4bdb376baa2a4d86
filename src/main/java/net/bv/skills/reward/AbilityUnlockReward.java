/*
 * Parses the ability id once, in the constructor, into a base id and an unlock level. On apply it
 * asks the player's skill capability to unlock that base id at that level; a player without the
 * capability gets nothing.
 */
package net.bv.skills.reward;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.world.entity.player.Player;

/**
 * Reward that unlocks an ability; "ultimine_3" unlocks ability "ultimine" at level 3, an id without a number at level 1.
 */
public class AbilityUnlockReward implements SkillReward {
    /**
     * The lazy first group and optional underscore split off trailing digits: "ultimine_3" gives
     * (ultimine, 3), "dig12" gives (dig, 12) and "x_2_5" gives (x_2, 5).
     */
    private static final Pattern LEVELED_ID = Pattern.compile("^(.+?)_?(\\d+)$");

    private final String name;
    private final String description;
    private final String baseAbilityId;
    private final int unlockLevel;

    public AbilityUnlockReward(String abilityId, String name, String description) {
        this.name = name;
        this.description = description;
        Matcher matcher = LEVELED_ID.matcher(abilityId);
        if (matcher.matches()) {
            this.baseAbilityId = matcher.group(1);
            // parseInt throws NumberFormatException for a digit suffix above 2147483647, so
            // construction fails for such ids.
            this.unlockLevel = Integer.parseInt(matcher.group(2));
        } else {
            this.baseAbilityId = abilityId;
            this.unlockLevel = 1;
        }
    }

    @Override
    public void apply(Player player, String skillId, int milestoneLevel) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .ifPresent(skills -> skills.unlockAbility(baseAbilityId, unlockLevel));
    }

    @Override
    public RewardType getType() {
        return RewardType.ABILITY;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    public String getName() {
        return name;
    }

    public String getBaseAbilityId() {
        return baseAbilityId;
    }

    public int getUnlockLevel() {
        return unlockLevel;
    }
}
