/*
 * Pays its amount as items of Items.f_42616_ through ItemReward.give. The display text defaults to
 * the amount with a singular or plural unit.
 */
package net.bv.skills.reward;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

/**
 * Reward that pays money; with no economy mod named, money is paid in emeralds.
 */
public class MoneyReward implements SkillReward {
    private final long amount;
    private final String displayName;

    public MoneyReward(long amount, String displayName) {
        this.amount = amount;
        this.displayName = (displayName != null && !displayName.isBlank())
                ? displayName
                : amount + (amount == 1 ? " Emerald" : " Emeralds");
    }

    @Override
    public void apply(Player player, String skillId, int milestoneLevel) {
        // Zero or negative amounts pay nothing.
        if (amount <= 0) {
            return;
        }
        // Amounts above Integer.MAX_VALUE are capped before the int cast: 3,000,000,000 pays
        // 2,147,483,647.
        ItemReward.give(player, Items.f_42616_, (int) Math.min(Integer.MAX_VALUE, amount));
    }

    @Override
    public RewardType getType() {
        return RewardType.MONEY;
    }

    @Override
    public String getDescription() {
        return "Money: " + displayName;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    public String getDisplayName() {
        return displayName;
    }
}
