package net.bv.skills.integration;

import com.li64.tide.data.item.TideItemData;
import com.li64.tide.data.player.TidePlayerData;
import com.li64.tide.util.TideUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.network.NetworkHandler;
import net.bv.skills.network.SkillSyncPacket;
import net.bv.skills.reward.RewardManager;
import net.bv.skills.reward.SkillReward;
import net.bv.skills.util.SkillNotificationHelper;
import net.bv.skills.utils.SkillUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forge event subscriber with static handlers only. Fishing handling stays inactive until init()
 * finds the "tide" mod.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TideIntegration {
    private static final Logger LOGGER = LoggerFactory.getLogger(TideIntegration.class);
    
    /**
     * Stays false until init() runs, so catches before that give no XP here.
     */
    private static boolean TIDE_LOADED = false;
    
    // Track level up messages to prevent spam
    private static final Map<UUID, Integer> levelUpMessageTicks = new HashMap<>();
    /**
     * Counted down once per server tick in onServerTick.
     */
    private static final int MESSAGE_DISPLAY_TIME = 60; // 3 seconds
    
    public static void init() {
        TIDE_LOADED = ModList.get().isLoaded("tide");
        
        if (TIDE_LOADED) {
            LOGGER.info("Tide 2 detected! Enhanced fishing integration enabled");
        } else {
            LOGGER.info("Tide 2 not found");
        }
    }
    
    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        // Without Tide, this handler awards nothing at all.
        if (!TIDE_LOADED) return;
        
        // Only server-side players go on, so Tide data and skill XP are changed on the server
        // only.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        
        // An exception stops the loop over the remaining drops, but XP already given for earlier
        // stacks stays.
        try {
            TidePlayerData tideData = TidePlayerData.getOrCreate(player);
            
            // Check if any of the dropped items are new fish
            for (ItemStack stack : event.getDrops()) {
                if (stack.m_41619_()) continue;
                
                // Check if this is a journal-eligible fish
                if (!TideUtils.isJournalFish(stack)) {
                    // Items outside the journal give no XP, not even the base 10.
                    continue;
                }
                
                // Check if this fish is already logged (before we log it)
                boolean alreadyCaught = tideData.isFishUnlocked(stack);
                
                // Log the catch in Tide (this will add it to the journal if it's new)
                TideUtils.tryLogCatch(stack, player);
                
                // Only give bonuses for NEW catches
                if (!alreadyCaught) {
                    // Give bonus fishing XP for new fish
                    awardXp(player, "fishing", 50); // Bonus for new fish!
                    
                    // Send message
                    player.m_213846_(Component.m_237113_("§6* New Fish Logged! §a+50 Bonus XP"));
                }
                
                // Check fish size using Tide's FISH_LENGTH property
                if (TideItemData.FISH_LENGTH.isPresent(stack)) {
                    // The 0.0 fallback is below the threshold, so it never gives a bonus.
                    double length = TideItemData.FISH_LENGTH.getOrDefault(stack, 0.0);
                    
                    if (length >= 100.0) {
                        // Truncates the length divided by 20, for example 100 gives 5 and 159.9
                        // gives 7. A new 100-length fish thus earns 50 + 5 + 10 = 65 XP in three
                        // separate awards.
                        int sizeBonus = (int) (length / 20);
                        awardXp(player, "fishing", sizeBonus);
                        
                        player.m_213846_(Component.m_237113_("§bLarge Catch! §a+" + sizeBonus + " Size Bonus"));
                    }
                }
                
                // Always give base fishing XP for any catch
                awardXp(player, "fishing", 10);
            }
            
        } catch (Exception e) {
            LOGGER.error("Error in Tide fishing integration", e);
        }
    }
    
    /**
     * Each call sends its own sync packet, so one catch can send up to three. A player without the
     * capability is skipped silently.
     */
    private static void awardXp(Player player, String skillId, int amount) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            // Read before addXp so the loop below covers every level gained in one award, for
            // example going from 3 to 5 rewards levels 4 and 5.
            int oldLevel = skills.getLevel(skillId);
            
            // Add XP and get whether level increased
            boolean leveledUp = skills.addXp(skillId, amount);
            
            int newXp = skills.getXp(skillId);
            int newLevel = skills.getLevel(skillId);
            
            if (leveledUp) {
                // Mark that we showed a level up message
                levelUpMessageTicks.put(player.m_20148_(), MESSAGE_DISPLAY_TIME);
                
                if (player instanceof ServerPlayer serverPlayer) {
                    // Show notification and apply rewards for each level gained
                    for (int level = oldLevel + 1; level <= newLevel; level++) {
                        // Get rewards before applying them
                        List<SkillReward> rewards = RewardManager.getRewards(skillId, level);
                        
                        // Apply level rewards
                        RewardManager.applyLevelRewards(player, skillId, level);
                        
                        // Send notification with rewards
                        SkillNotificationHelper.sendLevelUp(
                            serverPlayer, skillId, level, rewards);
                    }
                    
                    // Sync to client
                    NetworkHandler.sendToPlayer(
                        new SkillSyncPacket(
                            skills.getAllSkillXp(), 
                            skills.getAllSkillLevels(), 
                            skills.getAllEnchantmentBuffs(), 
                            skills.getAllAbilities()
                        ), 
                        serverPlayer
                    );
                }
            } else {
                // Just sync to client
                if (player instanceof ServerPlayer serverPlayer) {
                    NetworkHandler.sendToPlayer(
                        new SkillSyncPacket(
                            skills.getAllSkillXp(),
                            skills.getAllSkillLevels(),
                            skills.getAllEnchantmentBuffs(),
                            skills.getAllAbilities()
                        ),
                        serverPlayer
                    );
                }
                
                // Only show XP message if we didn't just show a level up
                if (!levelUpMessageTicks.containsKey(player.m_20148_())) {
                    // The entry is keyed by player only, so for 60 ticks after any level-up, XP
                    // messages for every skill are suppressed. If xpForLevel returns 500 and newXp
                    // is 420, this shows 80.
                    int xpForNextLevel = SkillUtils.xpForLevel(skillId, newLevel + 1);
                    int xpNeeded = xpForNextLevel - newXp;
                    
                    player.m_5661_(
                        Component.m_237113_("§a+" + amount + " XP  §8|  §7" + xpNeeded + " XP until Level " + (newLevel + 1)),
                        true
                    );
                }
            }
        });
    }
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each tick decrements once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        
        // Update level up message tracking
        Iterator<Map.Entry<UUID, Integer>> iterator = levelUpMessageTicks.entrySet().iterator();
        // Removal goes through the iterator so the map can shrink while it is being walked.
        // Entries for players who have left still expire within 60 ticks.
        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            int ticks = entry.getValue();
            
            ticks--;
            if (ticks <= 0) {
                iterator.remove();
            } else {
                entry.setValue(ticks);
            }
        }
    }
    
    /**
     * Returns false until init() has run.
     */
    public static boolean isLoaded() {
        return TIDE_LOADED;
    }
}
