package net.bv.skills.reward;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/**
 * Reward that unlocks an item; applying it notifies the player of the unlock.
 */
public class UnlockItemReward implements SkillReward {
    private final String itemId;
    private final String displayName;

    /**
     * Creates a new unlock item reward.
     *
     * @param itemId The item ID
     * @param displayName The human-readable description; falls back to the item's name when blank
     */
    public UnlockItemReward(String itemId, String displayName) {
        this.itemId = itemId;
        // A null or blank name falls back to the registry name, resolved once here. The field is
        // final, so later registry changes are never reflected.
        this.displayName = displayName != null && !displayName.isBlank()
                ? displayName
                : resolveDefaultDisplayName(itemId);
    }

    @Override
    public void apply(Player player, String skillId, int milestoneLevel) {
        // Notify the player of the unlock
        player.m_213846_(Component.m_237113_("§6§l[Item Unlocked] §e" + getDisplayName()));
    }

    @Override
    public RewardType getType() {
        return RewardType.UNLOCK_ITEM;
    }

    @Override
    public String getDescription() {
        return "Unlock Item: " + getDisplayName();
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    /**
     * Gets the item ID for this reward.
     *
     * @return The item ID
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * Gets the display name for this reward.
     *
     * @return The human-readable display name
     */
    public String getDisplayName() {
        return displayName;
    }

    private static String resolveDefaultDisplayName(String rawItemId) {
        ResourceLocation id = ResourceLocation.m_135820_(rawItemId);
        // An id that does not parse is shown as-is.
        if (id == null) {
            return rawItemId;
        }
        // An unregistered id also falls back to the raw id string.
        Item item = BuiltInRegistries.f_257033_.m_7804_(id) ? BuiltInRegistries.f_257033_.m_7745_(id) : null;
        return item != null ? item.m_41466_().getString() : rawItemId;
    }
}
