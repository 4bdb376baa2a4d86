/*
 * Keeps a player's skill state consistent across login, dimension change, respawn and cloning. On
 * each of the first three it recalculates levels from the skill capability, rebuilds persistent
 * rewards, strips locked equipment through ItemLockHandler, and then sends a SkillSyncPacket to
 * the client. Clone copies the skill capability from the old player entity to the new one. At
 * server start and at each login it can also switch on a crafting game rule when both
 * recipe-unlock config flags ask for it.
 */
package net.bv.skills.event;

import net.bv.skills.SkillsMod;
import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.config.RecipeUnlockConfig;
import net.bv.skills.network.NetworkHandler;
import net.bv.skills.network.SkillSyncPacket;
import net.bv.skills.reward.RewardManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Handles player-related events
 */
public class PlayerEventHandler {

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        enforceLimitedCraftingIfConfigured(event.getServer());
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Re-applied at every login as well as at server start, so the rule is switched back
            // on if it was turned off while the server ran.
            enforceLimitedCraftingIfConfigured(player.f_8924_);
            // Recalculate skill levels on login
            player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
                skills.recalculateLevels();
            });
            // The client sync comes last, so the packet is built from the capability after
            // recalculation and the reward rebuild have run.
            RewardManager.rebuildPersistentRewards(player);
            ItemLockHandler.enforceLockedEquipment(player);
            syncSkillsToClient(player);
        }
    }

    @SubscribeEvent
    public void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Recalculate skill levels on dimension change
            player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
                skills.recalculateLevels();
            });
            RewardManager.rebuildPersistentRewards(player);
            ItemLockHandler.enforceLockedEquipment(player);
            syncSkillsToClient(player);
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Recalculate skill levels on respawn
            player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
                skills.recalculateLevels();
            });
            RewardManager.rebuildPersistentRewards(player);
            ItemLockHandler.enforceLockedEquipment(player);
            syncSkillsToClient(player);
        }
    }

    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        // The old entity's capabilities are revived only long enough for the copy, then
        // invalidated again at the end of the method; if either entity lacks the capability,
        // nothing is copied.
        event.getOriginal().reviveCaps();
        event.getOriginal().getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(oldSkills -> {
            event.getEntity().getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(newSkills -> {
                newSkills.copyFrom(oldSkills);
            });
        });
        event.getOriginal().invalidateCaps();
    }

    /**
     * Sends a snapshot of XP, levels, enchantment buffs and abilities in a single packet; a player
     * without the capability gets no packet.
     */
    private void syncSkillsToClient(ServerPlayer player) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            SkillSyncPacket packet = new SkillSyncPacket(
                skills.getAllSkillXp(),
                skills.getAllSkillLevels(),
                skills.getAllEnchantmentBuffs(),
                skills.getAllAbilities()
            );
            NetworkHandler.sendToPlayer(packet, player);
        });
    }

    /**
     * Both config flags must be true. The rule is written only when it is currently off, so the
     * optional log line appears only when a change was actually made.
     */
    private void enforceLimitedCraftingIfConfigured(MinecraftServer server) {
        if (!RecipeUnlockConfig.recipeUnlocksEnabled()) {
            return;
        }
        if (!RecipeUnlockConfig.forceLimitedCraftingGamerule()) {
            return;
        }
        GameRules.BooleanValue rule = server.m_129900_().m_46170_(GameRules.f_46151_);
        if (!rule.m_46223_()) {
            rule.m_46246_(true, server);
            if (RecipeUnlockConfig.logEnforcementActions()) {
                SkillsMod.LOGGER.info("BV Skills enabled doLimitedCrafting automatically because recipe unlock enforcement is active");
            }
        }
    }
}
