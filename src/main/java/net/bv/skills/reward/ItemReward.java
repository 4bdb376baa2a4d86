/*
 * Keeps an item id string, a count clamped to at least 1 and an optional display name. apply
 * resolves the id through the item registry on every call and logs and skips an unknown id.
 * Otherwise it splits the count into stacks via give; give and resolveItem are package-level
 * helpers that MoneyReward reuses.
 */
package net.bv.skills.reward;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reward that gives items to the player; what does not fit in the inventory is dropped.
 */
public class ItemReward implements SkillReward {
    private static final Logger LOGGER = LoggerFactory.getLogger(ItemReward.class);

    private final String itemId;
    private final int count;
    private final String displayName;

    public ItemReward(String itemId, int count, String displayName) {
        this.itemId = itemId;
        // Zero or negative counts become 1, so an item reward always gives something.
        this.count = Math.max(1, count);
        this.displayName = displayName;
    }

    @Override
    public void apply(Player player, String skillId, int milestoneLevel) {
        Item item = resolveItem(itemId);
        if (item == null) {
            LOGGER.error("Unknown item '{}' for item reward", itemId);
            return;
        }
        give(player, item, count);
    }

    static void give(Player player, Item item, int amount) {
        // The stack size comes from m_41741_ of a single stack and is floored at 1, so every loop
        // pass lowers remaining and the loop ends.
        int maxStackSize = Math.max(1, new ItemStack(item).m_41741_());
        int remaining = amount;
        while (remaining > 0) {
            // For example, 100 of an item with stack size 64 gives a stack of 64, then one of 36.
            int size = Math.min(remaining, maxStackSize);
            ItemStack stack = new ItemStack(item, size);
            remaining -= size;
            // When m_36054_ returns false and the stack is not m_41619_, what is left is passed to
            // m_36176_ instead of being lost.
            if (!player.m_150109_().m_36054_(stack) && !stack.m_41619_()) {
                player.m_36176_(stack, false);
            }
        }
    }

    static Item resolveItem(String rawItemId) {
        // A null id, or one the registry does not contain, yields null rather than a default item.
        ResourceLocation id = ResourceLocation.m_135820_(rawItemId);
        if (id == null || !BuiltInRegistries.f_257033_.m_7804_(id)) {
            return null;
        }
        return BuiltInRegistries.f_257033_.m_7745_(id);
    }

    @Override
    public RewardType getType() {
        return RewardType.ITEM;
    }

    @Override
    public String getDescription() {
        if (displayName != null && !displayName.isBlank()) {
            return displayName;
        }
        Item item = resolveItem(itemId);
        // With no display name, the text is the count plus the item's m_41466_ name, or the raw id
        // if it does not resolve, e.g. "3x " followed by that text.
        return count + "x " + (item != null ? item.m_41466_().getString() : itemId);
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    public String getItemId() {
        return itemId;
    }
}
