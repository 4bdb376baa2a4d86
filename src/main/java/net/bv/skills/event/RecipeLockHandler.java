/*
 * On each end-phase server tick for a player, while recipe unlocks are enabled, it counts down a
 * per-player message cooldown, periodically calls RewardManager.syncPlayerRecipeLocks, and
 * inspects the open menu's crafting grid. Only CraftingMenu and InventoryMenu grids are inspected,
 * and the recipe lookup reruns only when the container id, menu class or grid fingerprint changes,
 * with the result cached per player in CRAFTING_CACHE. When the matched recipe is skill-locked and
 * the player may not use it, the result slot is overwritten and an action-bar message is sent,
 * rate-limited by MESSAGE_COOLDOWNS.
 */
package net.bv.skills.event;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.bv.skills.config.RecipeUnlockConfig;
import net.bv.skills.reward.RewardManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class RecipeLockHandler {

    /** Per-player message spam cooldown (ticks remaining). */
    private static final Map<UUID, Integer> MESSAGE_COOLDOWNS = new HashMap<>();

    /** Per-player cached last crafting check state keyed by container identity + grid fingerprint. */
    private static final Map<UUID, CraftingCheckState> CRAFTING_CACHE = new HashMap<>();

    /** 2 seconds at 20 ticks/sec — used as a general message cooldown. */
    private static final int MESSAGE_COOLDOWN_TICKS = 40;

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        UUID uuid = player.m_20148_();

        // Disabling the feature drops both map entries for the player, so re-enabling starts with
        // no cached recipe and no pending cooldown.
        if (!RecipeUnlockConfig.recipeUnlocksEnabled()) {
            CRAFTING_CACHE.remove(uuid);
            MESSAGE_COOLDOWNS.remove(uuid);
            return;
        }

        // Tick down message cooldown
        tickCooldown(player);

        // Sync fires when the tick counter is a multiple of the interval, e.g. an interval of 100
        // fires at ticks 0, 100, 200; the interval must be positive, since zero makes % throw
        // ArithmeticException.
        if (player.f_19797_ % RecipeUnlockConfig.recipeSyncIntervalTicks() == 0) {
            RewardManager.syncPlayerRecipeLocks(player);
        }

        enforceCraftingLock(player);
    }

    // -------------------------------------------------------------------------
    // Message cooldown
    // -------------------------------------------------------------------------

    private void tickCooldown(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        Integer remaining = MESSAGE_COOLDOWNS.get(uuid);
        if (remaining == null) return;
        if (remaining <= 1) {
            MESSAGE_COOLDOWNS.remove(uuid);
        } else {
            MESSAGE_COOLDOWNS.put(uuid, remaining - 1);
        }
    }

    // -------------------------------------------------------------------------
    // Crafting grid enforcement
    // -------------------------------------------------------------------------

    private void enforceCraftingLock(ServerPlayer player) {
        AbstractContainerMenu menu = player.f_36096_;

        MenuInfo menuInfo = getMenuInfo(menu);
        if (menuInfo == null) {
            CRAFTING_CACHE.remove(player.m_20148_());
            return;
        }

        if (!isSlotRangeSafe(menu, menuInfo)) {
            CRAFTING_CACHE.remove(player.m_20148_());
            return;
        }

        UUID uuid = player.m_20148_();
        CraftingCheckState state = CRAFTING_CACHE.computeIfAbsent(uuid, k -> new CraftingCheckState());

        int containerId = menu.f_38840_;
        Class<?> menuClass = menu.getClass();
        long gridFingerprint = computeGridFingerprint(menu, menuInfo.startSlotIndex, menuInfo.gridSize);

        // If container, menu class and fingerprint all match the last check, the cached recipe id
        // is reused and no recipe query runs this tick.
        boolean needsRecipeRecheck = state.lastContainerId != containerId
                || !Objects.equals(state.lastMenuClass, menuClass)
                || state.lastGridFingerprint != gridFingerprint;

        if (needsRecipeRecheck) {
            state.lastContainerId = containerId;
            state.lastMenuClass = menuClass;
            state.lastGridFingerprint = gridFingerprint;
            state.lastRecipeId = getCurrentCraftingRecipeId(player, menu, menuInfo).orElse(null);
        }

        String recipeId = state.lastRecipeId;
        // Enforcement continues only when a recipe matched, it is skill-locked, and RewardManager
        // denies this player.
        if (recipeId == null || recipeId.isBlank()) return;
        if (!RewardManager.isRecipeSkillLocked(recipeId)) return;
        if (RewardManager.canPlayerUseRecipe(player, recipeId)) return;

        Slot resultSlot = menu.m_38853_(menuInfo.resultSlotIndex);
        if (!resultSlot.m_6657_()) return;

        // Force a clean clear; this removes client preview on next slot sync.
        resultSlot.m_5852_(ItemStack.f_41583_);
        menu.m_38946_();

        // The message is only attempted after the result slot was written, and only if the config
        // allows it.
        if (RecipeUnlockConfig.showLockedRecipeMessages()) {
            maybeSendLockedMessage(player, recipeId);
        }
    }

    /**
     * Guards every m_38853_ index used later: the result index must lie in the slot list and the
     * half-open range from startSlotIndex to startSlotIndex + gridSize must fit, e.g. a
     * CraftingMenu needs at least 10 slots.
     */
    private boolean isSlotRangeSafe(AbstractContainerMenu menu, MenuInfo menuInfo) {
        if (menuInfo.resultSlotIndex < 0 || menuInfo.resultSlotIndex >= menu.f_38839_.size()) return false;
        int endExclusive = menuInfo.startSlotIndex + menuInfo.gridSize;
        return menuInfo.startSlotIndex >= 0 && endExclusive <= menu.f_38839_.size();
    }

    /**
     * Grid slot startSlotIndex + i fills container index i, so slot order must match the
     * width-by-height layout; the first match from the recipe query becomes its id string, or
     * empty when nothing matches.
     */
    private Optional<String> getCurrentCraftingRecipeId(ServerPlayer player, AbstractContainerMenu menu, MenuInfo menuInfo) {
        TransientCraftingContainer craftingContainer = new TransientCraftingContainer(menu, menuInfo.width, menuInfo.height);
        for (int i = 0; i < menuInfo.gridSize; i++) {
            ItemStack stack = menu.m_38853_(menuInfo.startSlotIndex + i).m_7993_();
            craftingContainer.m_6836_(i, stack.m_41777_());
        }
        var recipe = player.m_9236_().m_7465_()
                .m_44015_(RecipeType.f_44107_, craftingContainer, player.m_9236_());
        if (recipe.isEmpty()) return Optional.empty();
        ResourceLocation rl = recipe.get().m_6423_();
        return rl != null ? Optional.of(rl.toString()) : Optional.empty();
    }

    /**
     * CraftingMenu gives a 3x3 grid at slots 1 to 9 and InventoryMenu a 2x2 grid at slots 1 to 4,
     * both with the result at slot 0; any other menu returns null.
     */
    private MenuInfo getMenuInfo(AbstractContainerMenu menu) {
        if (menu instanceof CraftingMenu) {
            return new MenuInfo(3, 3, 0, 1, 9);
        } else if (menu instanceof InventoryMenu) {
            return new MenuInfo(2, 2, 0, 1, 4);
        }
        return null;
    }

    /**
     * Each slot folds into a seeded running hash with multiplier 31, and empty slots add 0 but
     * still multiply the hash, so moving one item from grid slot 1 to slot 2 changes the value.
     * Overflow wraps silently in both int and long arithmetic.
     */
    private long computeGridFingerprint(AbstractContainerMenu menu, int startSlotIndex, int gridSize) {
        long hash = 1125899906842597L;
        for (int i = 0; i < gridSize; i++) {
            ItemStack stack = menu.m_38853_(startSlotIndex + i).m_7993_();
            int itemHash = 0;
            if (!stack.m_41619_()) {
                Item item = stack.m_41720_();
                itemHash = 31 * Item.m_41393_(item);
                itemHash = 31 * itemHash + stack.m_41613_();
                itemHash = 31 * itemHash + stack.m_41773_();
                itemHash = 31 * itemHash + (stack.m_41782_() ? stack.m_41783_().hashCode() : 0);
            }
            hash = 31L * hash + itemHash;
        }
        return hash;
    }

    /**
     * A missing requirement returns before the cooldown is set, so only a message that is actually
     * sent starts the 40-tick wait.
     */
    private void maybeSendLockedMessage(ServerPlayer player, String recipeId) {
        UUID uuid = player.m_20148_();
        if (MESSAGE_COOLDOWNS.containsKey(uuid)) return;

        RewardManager.RecipeRequirement req = RewardManager.getRecipeRequirement(recipeId);
        if (req == null) return;

        MESSAGE_COOLDOWNS.put(uuid, MESSAGE_COOLDOWN_TICKS);

        player.m_5661_(
                Component.m_237113_("§cRecipe locked: §e" + req.displayName
                        + " §8| §7Requires §b" + capitalize(req.skillId)
                        + " §aLevel " + req.requiredLevel),
                true // action bar
        );
    }

    /**
     * Only the first character changes, e.g. "mining" becomes "Mining"; null or empty gives
     * "Unknown".
     */
    private String capitalize(String s) {
        if (s == null || s.isEmpty()) return "Unknown";
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * gridSize is expected to equal width times height, since it bounds both the container fill
     * and the fingerprint loop.
     */
    private static class MenuInfo {
        final int width;
        final int height;
        final int resultSlotIndex;
        final int startSlotIndex;
        final int gridSize;

        MenuInfo(int width, int height, int resultSlotIndex, int startSlotIndex, int gridSize) {
            this.width = width;
            this.height = height;
            this.resultSlotIndex = resultSlotIndex;
            this.startSlotIndex = startSlotIndex;
            this.gridSize = gridSize;
        }
    }

    private static class CraftingCheckState {
        int lastContainerId = Integer.MIN_VALUE;
        Class<?> lastMenuClass = null;
        long lastGridFingerprint = Long.MIN_VALUE;
        String lastRecipeId = null;
    }
}
