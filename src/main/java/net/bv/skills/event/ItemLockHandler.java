/*
 * Enforces skill-based item locks on the server. It cancels block breaking, attacks and right or
 * left clicks made with a held stack the player cannot use. It also strips such stacks out of the
 * hand and armour slots and, when the Curios mod can be bound by reflection, out of Curios slots.
 * Every stripped stack goes back into the player's inventory if it fits, otherwise to m_36176_.
 * Locked-item messages share a per-player cooldown stored in a static map, which only onPlayerTick
 * counts down. Each check is skipped while RewardManager reports no item requirements.
 */
package net.bv.skills.event;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.bv.skills.reward.RewardManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.IItemHandlerModifiable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility helpers for enforcing skill-based item locks on player equipment and interactions.
 */
public class ItemLockHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ItemLockHandler.class);
    /**
     * Curios slots are only swept on ticks where f_19797_ is a multiple of this value, so every
     * 5th tick rather than every tick.
     */
    private static final int CURIOS_SWEEP_INTERVAL_TICKS = 5;
    /**
     * Message cooldown per player UUID, in player-tick END calls; a player with an entry gets no
     * locked-item message until the entry is removed.
     */
    private static final Map<UUID, Integer> MESSAGE_COOLDOWNS = new HashMap<>();

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player) || player.m_9236_().m_5776_()) {
            return;
        }
        // Counted down before the requirement check, so cooldowns still expire while RewardManager
        // has no item requirements.
        tickCooldown(player);
        if (!RewardManager.hasItemRequirements()) {
            return;
        }
        // Vanilla slots are covered by onLivingEquipmentChange, so only Curios needs polling, and
        // only on every 5th value of f_19797_.
        if ((player.f_19797_ % CURIOS_SWEEP_INTERVAL_TICKS) != 0) {
            return;
        }
        enforceLockedCurios(player);
    }

    @SubscribeEvent
    public void onLivingEquipmentChange(LivingEquipmentChangeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().m_5776_()) {
            return;
        }
        if (!RewardManager.hasItemRequirements()) {
            return;
        }
        // Only the stack arriving in the slot (getTo) is checked; the stack that left it is
        // ignored.
        if (!canUse(player, event.getTo())) {
            if (enforceVanillaSlot(player, event.getSlot())) {
                // Same two follow-up calls that enforceLockedEquipment makes after it changes any
                // slot.
                player.m_150109_().m_6596_();
                player.f_36096_.m_38946_();
            }
        }
    }

    /**
     * Each interaction handler below follows the same order: skip when the level guard holds or
     * there are no requirements, allow when canUse passes, else cancel the event and try to send
     * the cooldown-limited message.
     */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        Player player = event.getPlayer();
        if (player == null) {
            return;
        }
        if (!RewardManager.hasItemRequirements()) {
            return;
        }
        ItemStack held = player.m_21205_();
        if (canUse(player, held)) {
            return;
        }
        event.setCanceled(true);
        maybeSendLockedMessage(player, held);
    }

    @SubscribeEvent
    public void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) {
            return;
        }
        if (!RewardManager.hasItemRequirements()) {
            return;
        }
        ItemStack held = player.m_21205_();
        if (canUse(player, held)) {
            return;
        }
        event.setCanceled(true);
        maybeSendLockedMessage(player, held);
    }

    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        Player player = event.getEntity();
        if (!RewardManager.hasItemRequirements()) {
            return;
        }
        ItemStack held = player.m_21205_();
        if (canUse(player, held)) {
            return;
        }
        event.setCanceled(true);
        maybeSendLockedMessage(player, held);
    }

    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        Player player = event.getEntity();
        // Reads the stack from the event's hand, so a locked item used from the off hand is caught
        // as well as the main hand.
        ItemStack held = player.m_21120_(event.getHand());
        if (!RewardManager.hasItemRequirements()) {
            return;
        }
        if (canUse(player, held)) {
            return;
        }
        event.setCanceled(true);
        maybeSendLockedMessage(player, held);
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        Player player = event.getEntity();
        ItemStack held = player.m_21120_(event.getHand());
        if (!RewardManager.hasItemRequirements()) {
            return;
        }
        if (canUse(player, held)) {
            return;
        }
        event.setCanceled(true);
        maybeSendLockedMessage(player, held);
    }

    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        Player player = event.getEntity();
        ItemStack held = player.m_21120_(event.getHand());
        if (!RewardManager.hasItemRequirements()) {
            return;
        }
        if (canUse(player, held)) {
            return;
        }
        event.setCanceled(true);
        maybeSendLockedMessage(player, held);
    }

    @SubscribeEvent
    public void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        Player player = event.getEntity();
        ItemStack held = player.m_21120_(event.getHand());
        if (!RewardManager.hasItemRequirements()) {
            return;
        }
        if (canUse(player, held)) {
            return;
        }
        event.setCanceled(true);
        maybeSendLockedMessage(player, held);
    }

    /**
     * Ensure every equipment slot (hands, armour and Curios slots) respects current restrictions.
     */
    public static void enforceLockedEquipment(ServerPlayer player) {
        if (!RewardManager.hasItemRequirements()) {
            return;
        }
        // Uses |= rather than || so every slot and the Curios sweep run even after an earlier one
        // has reported a change.
        boolean changed = false;
        changed |= enforceVanillaSlot(player, EquipmentSlot.MAINHAND);
        changed |= enforceVanillaSlot(player, EquipmentSlot.OFFHAND);
        changed |= enforceVanillaSlot(player, EquipmentSlot.HEAD);
        changed |= enforceVanillaSlot(player, EquipmentSlot.CHEST);
        changed |= enforceVanillaSlot(player, EquipmentSlot.LEGS);
        changed |= enforceVanillaSlot(player, EquipmentSlot.FEET);
        changed |= enforceLockedCurios(player);
        if (changed) {
            player.m_150109_().m_6596_();
            player.f_36096_.m_38946_();
        }
    }

    private static boolean enforceLockedCurios(ServerPlayer player) {
        return CuriosCompat.enforceLockedCurios(player);
    }

    /**
     * Returns true only when the slot held a stack that failed canUse; that stack is replaced by
     * ItemStack.f_41583_, and the player gets the message and the item back through
     * relocateLockedItem.
     */
    private static boolean enforceVanillaSlot(ServerPlayer player, EquipmentSlot slot) {
        ItemStack stack = player.m_6844_(slot);
        if (canUse(player, stack)) {
            return false;
        }
        // The removed stack is taken before the slot is overwritten, so the message and relocation
        // still have the item's data after the slot is cleared.
        ItemStack removed = stack.m_41777_();
        player.m_8061_(slot, ItemStack.f_41583_);
        maybeSendLockedMessage(player, removed);
        relocateLockedItem(player, removed);
        return true;
    }

    /**
     * Passes when the stack fails the m_41619_ test's opposite, when RewardManager reports it is
     * not skill-locked, or when the player meets its requirement; the evaluation short-circuits
     * left to right.
     */
    private static boolean canUse(Player player, ItemStack stack) {
        return stack.m_41619_() || !RewardManager.isItemSkillLocked(stack) || RewardManager.canPlayerUseItem(player, stack);
    }

    private static void relocateLockedItem(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        // If part of the stack could not be stored, the remainder in the same object is handed to
        // m_36176_, so no item count is lost.
        if (!storeInAccessibleInventory(player, stack)) {
            player.m_36176_(stack, false);
        }
    }

    /**
     * Mutates the passed stack in place as it stores it, so afterwards the caller's stack holds
     * only what did not fit. Both passes skip the index held in f_35977_.
     */
    private static boolean storeInAccessibleInventory(Player player, ItemStack stack) {
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.f_35974_.size(); i++) {
            if (i == inventory.f_35977_) {
                continue;
            }
            ItemStack slot = inventory.f_35974_.get(i);
            // First pass only tops up existing matching stacks, so partial stacks fill before any
            // empty slot is used.
            if (!slot.m_41619_() && ItemStack.m_150942_(slot, stack)) {
                // space is the incoming amount capped by the room left in the slot; for example 10
                // incoming and a slot at 60 of 64 gives min(10, 4) = 4, leaving 6 to place.
                int space = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                if (space > 0) {
                    slot.m_41769_(space);
                    stack.m_41774_(space);
                    if (stack.m_41619_()) {
                        return true;
                    }
                }
            }
        }
        // Second pass puts the whole remainder into the first empty slot found and zeroes the
        // caller's stack.
        for (int i = 0; i < inventory.f_35974_.size(); i++) {
            if (i == inventory.f_35977_) {
                continue;
            }
            ItemStack slot = inventory.f_35974_.get(i);
            if (slot.m_41619_()) {
                inventory.f_35974_.set(i, stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
        }
        // Reached when no empty slot was found; true only if the first pass already absorbed the
        // entire stack.
        return stack.m_41619_();
    }

    /**
     * Runs once per player-tick END. A value set to 30 goes down to 1 over 29 calls and is removed
     * on the 30th call.
     */
    private static void tickCooldown(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        Integer current = MESSAGE_COOLDOWNS.get(uuid);
        if (current == null) {
            return;
        }
        if (current <= 1) {
            MESSAGE_COOLDOWNS.remove(uuid);
        } else {
            MESSAGE_COOLDOWNS.put(uuid, current - 1);
        }
    }

    /**
     * A locked stack that has no ItemRequirement sends nothing and starts no cooldown, so a later
     * stack that does have one can still be reported at once.
     */
    private static void maybeSendLockedMessage(Player player, ItemStack stack) {
        UUID uuid = player.m_20148_();
        if (MESSAGE_COOLDOWNS.containsKey(uuid)) {
            return;
        }
        RewardManager.ItemRequirement requirement = RewardManager.getItemRequirement(stack);
        if (requirement == null) {
            return;
        }
        // Starts the cooldown before sending, so handlers that fire for the same action within the
        // next 30 player ticks stay silent.
        MESSAGE_COOLDOWNS.put(uuid, 30);
        player.m_5661_(
            Component.m_237113_("§cItem locked: §e" + requirement.displayName + " §8| §7Requires §b" + capitalize(requirement.skillId) + " §aLevel " + requirement.requiredLevel),
            true
        );
    }

    /**
     * Upper-cases only the first character, e.g. "mining" becomes "Mining"; null or empty input
     * yields "Unknown".
     */
    private static String capitalize(String input) {
        if (input == null || input.isEmpty()) {
            return "Unknown";
        }
        return Character.toUpperCase(input.charAt(0)) + input.substring(1);
    }

    /**
     * Reaches the Curios API only by reflection, so this class needs no compile-time Curios
     * dependency. The three Method fields are bound once by ensureAvailable and are valid only
     * while available is true.
     */
    private static final class CuriosCompat {
        private static final String CURIOS_MOD_ID = "curios";
        /**
         * Set on the first call, so the mod check and reflection binding are attempted at most
         * once per run.
         */
        private static boolean lookupAttempted;
        private static boolean available;
        private static Method getCuriosInventoryMethod;
        private static Method getCuriosMethod;
        private static Method getStacksMethod;

        /**
         * Returns true if at least one Curios slot was emptied; any result that does not have the
         * expected type gives false without an error.
         */
        private static boolean enforceLockedCurios(ServerPlayer player) {
            if (!ensureAvailable()) {
                return false;
            }
            try {
                // The static API method is invoked with null as the receiver, and its result must
                // be a LazyOptional before it is resolved.
                Object rawOptional = getCuriosInventoryMethod.invoke(null, player);
                if (!(rawOptional instanceof LazyOptional<?> optional)) {
                    return false;
                }
                Object curiosInventory = optional.resolve().orElse(null);
                if (curiosInventory == null) {
                    return false;
                }
                Object curiosMap = getCuriosMethod.invoke(curiosInventory);
                if (!(curiosMap instanceof Map<?, ?> curios)) {
                    return false;
                }
                boolean changed = false;
                // Every stack handler in the Curios map is scanned slot by slot, and each locked
                // stack is handled the same way as enforceVanillaSlot handles a vanilla slot.
                for (Object slotHandler : curios.values()) {
                    Object rawStacks = getStacksMethod.invoke(slotHandler);
                    if (!(rawStacks instanceof IItemHandlerModifiable stacks)) {
                        continue;
                    }
                    for (int slot = 0; slot < stacks.getSlots(); slot++) {
                        ItemStack stack = stacks.getStackInSlot(slot);
                        if (canUse(player, stack)) {
                            continue;
                        }
                        ItemStack removed = stack.m_41777_();
                        stacks.setStackInSlot(slot, ItemStack.f_41583_);
                        maybeSendLockedMessage(player, removed);
                        relocateLockedItem(player, removed);
                        changed = true;
                    }
                }
                return changed;
            } catch (Exception e) {
                // Because lookupAttempted is already true, clearing available here turns Curios
                // enforcement off for the rest of the run after one reflection failure.
                available = false;
                LOGGER.warn("Disabling Curios item-lock integration after reflection failure", e);
                return false;
            }
        }

        private static boolean ensureAvailable() {
            if (lookupAttempted) {
                return available;
            }
            lookupAttempted = true;
            // When Curios is not loaded, available stays false, and later calls return false
            // straight away through the lookupAttempted branch.
            if (!ModList.get().isLoaded(CURIOS_MOD_ID)) {
                return false;
            }
            try {
                Class<?> curiosApiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                Class<?> curiosItemHandlerClass = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
                Class<?> curioStacksHandlerClass = Class.forName("top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler");
                getCuriosInventoryMethod = curiosApiClass.getMethod("getCuriosInventory", LivingEntity.class);
                getCuriosMethod = curiosItemHandlerClass.getMethod("getCurios");
                getStacksMethod = curioStacksHandlerClass.getMethod("getStacks");
                available = true;
            } catch (Exception e) {
                LOGGER.warn("Curios is present but BV Skills could not bind its API for item locks", e);
                available = false;
            }
            return available;
        }
    }
}
