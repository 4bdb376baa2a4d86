/*
 * Awards skill XP from game events and applies farming ability effects. Block place events record
 * positions in PlayerPlacedBlockTracker, and crop-grow events mark column growth that sits above
 * tracked blocks. Block break, death, fishing and right-click events then combine those origins
 * with per-skill XP values and call awardXp. awardXp adds XP through the player capability, fires
 * level rewards and notifications, syncs the client and queues an XP summary; onServerTick counts
 * down level-up timers and flushes those summaries each tick. handleUltimineFarmingBreak pays
 * farming XP ahead of the break event and records the position so onBlockBreak skips it.
 */
package net.bv.skills.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.bv.skills.SkillsMod;
import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.config.SkillEffectConfig;
import net.bv.skills.integration.UltimineIntegration;
import net.bv.skills.network.NetworkHandler;
import net.bv.skills.network.SkillSyncPacket;
import net.bv.skills.reward.RewardManager;
import net.bv.skills.reward.SkillReward;
import net.bv.skills.skill.Skill;
import net.bv.skills.skill.SkillRegistry;
import net.bv.skills.util.SkillNotificationHelper;
import net.bv.skills.utils.PlayerPlacedBlockTracker;
import net.bv.skills.utils.SkillUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.StemGrownBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instance methods are event subscribers, while the static maps and sets are shared by every
 * instance and every player.
 */
public class SkillEventHandler {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillsMod.class);
    /**
     * Per-player countdown in server ticks after a level-up. While a player has an entry, awardXp
     * queues no XP summary for them; onServerTick decrements each entry and removes it.
     */
    private static final Map<UUID, Integer> levelUpMessageTicks = new HashMap<>();
    private static final int MESSAGE_DISPLAY_TIME = 60; // 3 seconds
    private static final Set<BlockPos> NO_XP_BLOCKS = new HashSet<>();
    /**
     * Positions whose farming XP handleUltimineFarmingBreak already paid. onBlockBreak removes the
     * entry and returns without awarding anything, so each such break counts once. It is backed by
     * a ConcurrentHashMap, so adds and removes need no outside lock.
     */
    private static final Set<BlockPos> ULTIMINE_FARMING_XP_HANDLED = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Holds at most one pending summary per player, with a single skill and a running total; it is
     * flushed and emptied every server tick.
     */
    private static final Map<UUID, PendingXpDisplay> PENDING_XP_DISPLAYS = new HashMap<>();
    /**
     * True if any of the four listed mod ids is loaded. It is evaluated once at class load and
     * gates onRightClickBlock.
     */
    private static final boolean hasRightClickHarvestMod = ModList.get().isLoaded("rightclickharvest") 
            || ModList.get().isLoaded("croptopia") 
            || ModList.get().isLoaded("simplefarming") 
            || ModList.get().isLoaded("harvestcraft");

    static {
        if (hasRightClickHarvestMod) {
            LOGGER.info("Right-click harvest mod detected, enabling right-click farming XP");
        }
    }

    private static final boolean hasTideMod = ModList.get().isLoaded("tide");

    static {
        if (hasTideMod) {
            LOGGER.info("Tide 2 mod detected, enabling Tide fishing integration");
        }
    }

    public static void markNoXpForBlock(BlockPos pos) {
        NO_XP_BLOCKS.add(pos);
    }

    /**
     * Pays farming XP before the block's break event fires and returns whether any was given. The
     * branches mirror the farming branch of onBlockBreak: crops always pay, column blocks pay per
     * counted segment, other player-placed blocks pay nothing and lose their tracking entry, and
     * everything else pays. A true result leaves the position in ULTIMINE_FARMING_XP_HANDLED, so
     * the later BreakEvent there awards neither farming nor mining XP.
     */
    public static boolean handleUltimineFarmingBreak(ServerPlayer player, Level level, BlockPos pos, BlockState state) {
        if (level.m_5776_()) return false;

        Block block = state.m_60734_();
        Skill farmingSkill = SkillRegistry.getSkill("farming");
        if (farmingSkill == null) return false;

        ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(block);
        int farmingXp = farmingSkill.getXpValue(blockId.toString());
        // Zero or negative configured XP, or a state isFullyGrown rejects, means no award and no
        // marker.
        if (farmingXp <= 0 || !isFullyGrown(state)) return false;

        PlayerPlacedBlockTracker tracker = PlayerPlacedBlockTracker.get(level);
        boolean awarded = false;
        if (isCrop(block)) {
            awardXp(player, "farming", farmingXp);
            handleFarmingRewardProcs(player, state, pos);
            awarded = true;
        } else if (isInstantPlaceFarmBlock(block)) {
            // The whole column from pos upward is counted. Zero segments, and so no marker,
            // happens only when every segment is player-placed.
            int segments = handleInstantPlaceFarmColumnBreak(player, level, pos, state, block, farmingXp);
            awarded = segments > 0;
        } else if (tracker.isPlayerPlaced(pos)) {
            // A player-placed non-crop gets no XP, and its tracker entry is dropped.
            tracker.removeBlock(pos);
        } else {
            awardXp(player, "farming", farmingXp);
            handleFarmingRewardProcs(player, state, pos);
            awarded = true;
        }
        if (awarded) {
            ULTIMINE_FARMING_XP_HANDLED.add(pos.m_7949_());
        }
        return awarded;
    }

    /**
     * Removes and reports the marker in one step, so a second break event at the same position is
     * handled normally.
     */
    private static boolean consumeUltimineHandledFarmingXp(BlockPos pos) {
        return ULTIMINE_FARMING_XP_HANDLED.remove(pos.m_7949_());
    }
    
    /**
     * Records every block a Player places, not only farm blocks, so later breaks can deny farming
     * or mining XP for it.
     */
    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        Level level = (Level) event.getLevel();
        if (level.m_5776_()) return;
        
        // Track blocks placed by players
        if (event.getEntity() instanceof Player) {
            PlayerPlacedBlockTracker tracker = PlayerPlacedBlockTracker.get(level);
            tracker.markAsPlayerPlaced(event.getPos());
        }
    }

    /**
     * When a column farm block grows a segment at pos, this marks it as natural growth only if the
     * contiguous column below reaches a tracked block. Growth over an untracked base stays
     * untracked, and handleInstantPlaceFarmColumnBreak pays for it anyway.
     */
    @SubscribeEvent
    public void onCropGrow(BlockEvent.CropGrowEvent.Post event) {
        Level level = (Level) event.getLevel();
        if (level.m_5776_()) return;

        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        Block block = state.m_60734_();
        if (!isInstantPlaceFarmBlock(block)) return;

        PlayerPlacedBlockTracker tracker = PlayerPlacedBlockTracker.get(level);
        // A tracked position keeps its existing origin, so a player-placed segment is never
        // relabelled as growth.
        if (tracker.isTracked(pos)) return;
        if (hasTrackedBlockBelow(level, tracker, pos, block, true, pos, state)) {
            tracker.markAsNaturalGrowth(pos);
        }
    }
    
    /**
     * Evaluates farming and mining XP independently for the same block, though mining excludes
     * crops and column farm blocks. Tracking is removed only after both checks, because the mining
     * check reads isPlayerPlaced again.
     */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        
        BlockPos pos = event.getPos();
        Level level = (Level) event.getLevel();
        BlockState state = event.getState();
        Block block = state.m_60734_();
        
        if (level.m_5776_()) return;
        
        // A position already paid by handleUltimineFarmingBreak gets neither farming nor mining XP
        // here.
        if (consumeUltimineHandledFarmingXp(pos)) {
            return;
        }

        // Check if this block was placed by a player
        PlayerPlacedBlockTracker tracker = PlayerPlacedBlockTracker.get(level);
        // The removal is deferred: clearing the entry inside the farming branch would let the
        // mining branch treat the block as natural and pay XP.
        boolean shouldRemoveTracking = false;
        
        // Check farming XP first
        Skill farmingSkill = SkillRegistry.getSkill("farming");
        if (farmingSkill != null) {
            ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(block);
            int farmingXp = farmingSkill.getXpValue(blockId.toString());
            if (farmingXp > 0) {
                // Check if it's a fully grown crop or placed blocks
                if (isFullyGrown(state)) {
                    if (isCrop(block)) {
                        // Always give XP for crops, even if they were replanted
                        awardXp(player, "farming", farmingXp);
                        handleFarmingRewardProcs(player, state, pos);
                    } else if (isInstantPlaceFarmBlock(block)) {
                        // Counts this block and every matching block stacked above it, and clears
                        // the tracker entries of those segments inside the call.
                        handleInstantPlaceFarmColumnBreak(player, level, pos, state, block, farmingXp);
                    } else if (tracker.isPlayerPlaced(pos)) {
                        // Player-placed blocks outside the two groups above give no farming XP;
                        // their entry is cleared after the mining check.
                        shouldRemoveTracking = true;
                    } else {
                        // Give XP for farming blocks not placed by a player
                        awardXp(player, "farming", farmingXp);
                        handleFarmingRewardProcs(player, state, pos);
                    }
                }
            }
        }
        
        // Check mining XP separately
        boolean ultimineNoXp = UltimineIntegration.shouldSkipXp(pos);
        // UltimineIntegration.shouldSkipXp suppresses only mining XP, and only matters for blocks
        // not tracked as player-placed.
        Skill miningSkill = SkillRegistry.getSkill("mining");
        if (miningSkill != null) {
            ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(block);
            int miningXp = miningSkill.getXpValue(blockId.toString());
            // Crops and column farm blocks never earn mining XP, even if the mining skill lists
            // them.
            if (miningXp > 0 && !isInstantPlaceFarmBlock(block) && !isCrop(block)) {
                // Award mining XP unless it was explicitly player-placed.
                if (tracker.isPlayerPlaced(pos)) {
                    shouldRemoveTracking = true;
                } else if (!ultimineNoXp) {
                    awardXp(player, "mining", miningXp);
                }
            }
        }
        
        // Clean up tracking data for removed blocks
        if (shouldRemoveTracking) {
            tracker.removeBlock(pos);
        }
    }

    /**
     * Resolves the credited player, computes XP from the combat skill's options and awards it
     * under combatSkill.getId(). Self-kills and kills with no resolvable player give nothing.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;

        Skill combatSkill = SkillRegistry.getSkill("combat");
        if (combatSkill == null) return;
        Skill.CombatXpOptions options = combatSkill.getCombatXpOptions();

        Player killer = resolveCombatKiller(event.getSource(), options);
        if (killer == null || killer == victim) return;

        int combatXp = calculateCombatKillXp(combatSkill, victim, killer, options);
        if (combatXp <= 0) return;

        awardXp(killer, combatSkill.getId(), combatXp);
        LOGGER.debug("Awarded {} combat XP to {} for killing {}", combatXp, killer.m_7755_().getString(), BuiltInRegistries.f_256780_.m_7981_(victim.m_6095_()));
    }

    /**
     * Credits a direct Player attacker from source.m_7639_(). When awardTamedPetKills is set, it
     * instead credits the owner of a TamableAnimal attacker if that owner is a Player. Any other
     * case, including a null source, yields null.
     */
    private static Player resolveCombatKiller(DamageSource source, Skill.CombatXpOptions options) {
        if (source == null) return null;
        Entity attacker = source.m_7639_();
        if (attacker instanceof Player player) return player;
        if (options.awardTamedPetKills && attacker instanceof TamableAnimal tameable && tameable.m_269323_() instanceof Player owner) {
            return owner;
        }
        return null;
    }

    /**
     * Builds XP in stages: a base value, then a category bonus and multiplier, then baby and named
     * adjustments, then rounding and clamping. Each adjustment is (xp + bonus) * multiplier, so a
     * bonus is scaled by its own multiplier. Example: a hostile non-boss mob with includeXpValues
     * on, entity XP 10, no health or name XP, hostileMobBonus 2 and multiplier 1.5 gives (10 + 2)
     * * 1.5 = 18.
     */
    private static int calculateCombatKillXp(Skill skill, LivingEntity victim, Player killer, Skill.CombatXpOptions options) {
        boolean victimIsPlayer = victim instanceof Player;
        // Player victims need awardPlayerKills, and living entities that are not a Mob need
        // awardNonMobKills.
        if (victimIsPlayer && !options.awardPlayerKills) return 0;
        if (!victimIsPlayer && !options.awardNonMobKills && !(victim instanceof Mob)) return 0;

        double xp = 0.0D;
        if (options.includeXpValues) {
            xp += skill.getEntityXpValue(victim.m_6095_());
        }
        // defaultXp only fills in for non-player victims whose entity XP was zero or not included.
        // Players always add playerXp on top of their base.
        if (victimIsPlayer) {
            xp += options.playerXp;
        } else if (xp <= 0.0D) {
            xp += options.defaultXp;
        }
        if (options.includeHealthXp) {
            // Adds the victim's m_21233_() value, floored at zero, times xpPerMaxHealth; for
            // example, 20 at 0.5 per point adds 10.
            xp += Math.max(0.0F, victim.m_21233_()) * options.xpPerMaxHealth;
        }

        int nameXp = getEntityNameXp(skill, victim);
        if (nameXp > 0) {
            xp += nameXp;
        }

        // Only the first matching category applies, checked as player, then boss, then Enemy, then
        // Animal. A victim matching none keeps its xp unchanged.
        if (victimIsPlayer) {
            xp = (xp + options.playerKillBonus) * options.playerKillMultiplier;
        } else if (isBossMob(victim)) {
            xp = (xp + options.bossMobBonus) * options.bossMobMultiplier;
        } else if (victim instanceof Enemy) {
            xp = (xp + options.hostileMobBonus) * options.hostileMobMultiplier;
        } else if (isPassiveMob(victim)) {
            xp = (xp + options.passiveMobBonus) * options.passiveMobMultiplier;
        }

        // Baby and named adjustments stack on the category result. The named one applies when name
        // XP matched or m_8077_() is true, players included.
        if (!victimIsPlayer && victim.m_6162_()) {
            xp = (xp + options.babyMobBonus) * options.babyMobMultiplier;
        }
        if (nameXp > 0 || victim.m_8077_()) {
            xp = (xp + options.namedMobBonus) * options.namedMobMultiplier;
        }

        // Rounding comes before the clamps. minimumXp lifts only positive results, and maximumXp
        // applies only when above zero. For example, 0.4 rounds to 0 and stays 0, while 2.6 rounds
        // to 3 and becomes 5 with minimumXp 5.
        int roundedXp = (int) Math.round(xp);
        if (roundedXp > 0 && options.minimumXp > 0) {
            roundedXp = Math.max(options.minimumXp, roundedXp);
        }
        if (options.maximumXp > 0) {
            roundedXp = Math.min(options.maximumXp, roundedXp);
        }
        // Negative bonuses or multipliers can push xp below zero, and this floor makes such kills
        // pay nothing.
        return Math.max(0, roundedXp);
    }

    /**
     * Sums name XP from the custom name, when m_8077_() is true and m_7770_() is non-null, and
     * from the display name. The display name is skipped when it equals the custom name ignoring
     * case, so the same name is never counted twice.
     */
    private static int getEntityNameXp(Skill skill, LivingEntity victim) {
        int xp = 0;
        String displayName = victim.m_7755_().getString();
        String customName = victim.m_8077_() && victim.m_7770_() != null
                ? victim.m_7770_().getString()
                : null;

        if (customName != null) {
            xp += skill.getEntityNameXpValue(customName);
        }
        if (customName == null || !customName.equalsIgnoreCase(displayName)) {
            xp += skill.getEntityNameXpValue(displayName);
        }
        return xp;
    }

    /**
     * A fixed list of four entity types; only these receive bossMobBonus and bossMobMultiplier.
     */
    private static boolean isBossMob(LivingEntity entity) {
        var type = entity.m_6095_();
        return type == EntityType.f_20565_
                || type == EntityType.f_20496_
                || type == EntityType.f_217015_
                || type == EntityType.f_20563_;
    }

    /**
     * Any Animal counts here. This check runs after Enemy, so an entity that is both gets the
     * hostile adjustment.
     */
    private static boolean isPassiveMob(LivingEntity entity) {
        return entity instanceof Animal;
    }
    
    /**
     * Applies the growth_speed ability. Every interval ticks it samples attempts random positions
     * near the player and advances each growable crop one stage with probability procChance. The
     * interval, attempts, radius and chance all come from SkillEffectConfig for the ability level.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;

        Player player = event.player;
        int growthLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(s -> s.getAbilityLevel("growth_speed"))
                .orElse(0);
        // A missing capability maps to level 0, so that player skips the ability entirely.
        if (growthLevel <= 0) return;

        int interval = SkillEffectConfig.farmingGrowthIntervalTicks(growthLevel);
        // Fires only on multiples of the interval on the player's f_19797_ counter; with interval
        // 40, that is counter values 0, 40, 80 and so on.
        if ((player.f_19797_ % interval) != 0) return;

        RandomSource random = player.m_9236_().m_213780_();
        int attempts = SkillEffectConfig.farmingGrowthAttempts(growthLevel);
        int radius = SkillEffectConfig.farmingGrowthRadius(growthLevel);
        double procChance = SkillEffectConfig.farmingGrowthProcChance(growthLevel);

        for (int i = 0; i < attempts; i++) {
            BlockPos samplePos = player.m_20183_().m_7918_(
                    random.m_188503_(radius * 2 + 1) - radius,
                    random.m_188503_(3) - 1,
                    random.m_188503_(radius * 2 + 1) - radius
            );
            BlockState state = player.m_9236_().m_8055_(samplePos);
            if (!isGrowableCrop(state)) continue;
            // Each growable sample gets an independent roll, and repeated samples of one position
            // can advance it more than once per run.
            if (random.m_188500_() >= procChance) continue;

            advanceCropOneStage(player.m_9236_(), samplePos, state);
        }
    }
    
    /**
     * Checks age properties in a fixed order, and the first property present decides. For the
     * CropBlock age property the threshold is the block's own m_7419_() when it is a CropBlock,
     * else 7. The listed ageless blocks count as grown whenever present, and any other state is
     * never grown.
     */
    private static boolean isFullyGrown(BlockState state) {
        Block block = state.m_60734_();
        
        // Crop blocks
        if (state.m_61138_(CropBlock.f_52244_)) {
            int age = state.m_61143_(CropBlock.f_52244_);
            int maxAge = 7;
            if (block instanceof CropBlock cropBlock) {
                maxAge = cropBlock.m_7419_();
            }
            return age >= maxAge;
        }
        
        // Nether wart
        if (state.m_61138_(NetherWartBlock.f_54967_)) {
            return state.m_61143_(NetherWartBlock.f_54967_) >= 3;
        }
        
        // Sweet berry bush
        if (state.m_61138_(SweetBerryBushBlock.f_57244_)) {
            return state.m_61143_(SweetBerryBushBlock.f_57244_) >= 3;
        }
        
        // Cocoa beans
        if (state.m_61138_(CocoaBlock.f_51736_)) {
            return state.m_61143_(CocoaBlock.f_51736_) >= 2;
        }
        
        // Stem-grown and other ageless farm blocks count as grown whenever present
        if (block instanceof StemGrownBlock || block == Blocks.f_50072_ ||
            block == Blocks.f_50073_ || block == Blocks.f_50130_ || block == Blocks.f_50128_ ||
            block == Blocks.f_50571_ || block == Blocks.f_50575_ || block == Blocks.f_50491_) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Matches the crop family by class. These always pay farming XP when grown, replanted or not,
     * and never earn mining XP.
     */
    private static boolean isCrop(Block block) {
        return block instanceof CropBlock ||
               block instanceof NetherWartBlock ||
               block instanceof SweetBerryBushBlock ||
               block instanceof CocoaBlock;
    }

    /**
     * Lists the four column-forming blocks paid segment by segment. They also appear in the
     * ageless set of isFullyGrown, so they always count as grown.
     */
    private static boolean isInstantPlaceFarmBlock(Block block) {
        return block == Blocks.f_50130_ ||
               block == Blocks.f_50128_ ||
               block == Blocks.f_50571_ ||
               block == Blocks.f_50575_;
    }

    /**
     * Walks upward from brokenPos over contiguous blocks of the same type and counts the segments
     * that pay. Tracked entries are collected and removed after the walk, so the whole column's
     * tracker data is cleared. XP is farmingXp times segments in one award, with one reward roll.
     * Example: a player-placed base with two grown segments marked natural growth pays 2 *
     * farmingXp and clears all three entries.
     */
    private static int handleInstantPlaceFarmColumnBreak(Player player, Level level, BlockPos brokenPos, BlockState brokenState, Block block, int farmingXp) {
        PlayerPlacedBlockTracker tracker = PlayerPlacedBlockTracker.get(level);
        int xpSegments = 0;
        List<BlockPos> trackedBlocksToRemove = new ArrayList<>();
        BlockPos cursor = brokenPos;
        boolean first = true;

        while (true) {
            // The first step uses the supplied brokenState rather than reading the level at
            // brokenPos.
            BlockState cursorState = first ? brokenState : level.m_8055_(cursor);
            if (!cursorState.m_60713_(block)) {
                break;
            }

            PlayerPlacedBlockTracker.BlockOrigin origin = tracker.getOrigin(cursor);
            // Player-placed segments are cleared without pay, natural-growth segments pay and are
            // cleared, and untracked segments pay and stay untracked.
            if (origin == PlayerPlacedBlockTracker.BlockOrigin.PLAYER_PLACED) {
                trackedBlocksToRemove.add(cursor.m_7949_());
            } else if (origin == PlayerPlacedBlockTracker.BlockOrigin.NATURAL_GROWTH) {
                xpSegments++;
                trackedBlocksToRemove.add(cursor.m_7949_());
            } else if (hasTrackedBlockBelow(level, tracker, cursor, block, first, brokenPos, brokenState)) {
                xpSegments++;
            } else {
                xpSegments++;
            }

            first = false;
            // The loop ends at the first position above that holds a different block.
            cursor = cursor.m_7494_();
        }

        for (BlockPos trackedPos : trackedBlocksToRemove) {
            tracker.removeBlock(trackedPos);
        }
        if (xpSegments > 0) {
            awardXp(player, "farming", farmingXp * xpSegments);
            handleFarmingRewardProcs(player, brokenState, brokenPos);
        }
        return xpSegments;
    }

    /**
     * Scans downward from pos through contiguous blocks of the given type. It returns true at the
     * first tracked position and false at the first different block. pos itself is checked first,
     * and brokenState is used instead of the level only at brokenPos on that first step.
     */
    private static boolean hasTrackedBlockBelow(Level level, PlayerPlacedBlockTracker tracker, BlockPos pos, Block block, boolean first, BlockPos brokenPos, BlockState brokenState) {
        BlockPos cursor = pos;
        boolean currentFirst = first;
        while (true) {
            BlockState state = currentFirst && cursor.equals(brokenPos)
                    ? brokenState
                    : level.m_8055_(cursor);
            if (!state.m_60713_(block)) return false;
            if (tracker.isTracked(cursor)) return true;
            currentFirst = false;
            cursor = cursor.m_7495_();
        }
    }

    /**
     * Matches by age property alone, so the growth ability can target any block carrying one of
     * these four properties.
     */
    private static boolean isGrowableCrop(BlockState state) {
        return state.m_61138_(CropBlock.f_52244_)
                || state.m_61138_(NetherWartBlock.f_54967_)
                || state.m_61138_(SweetBerryBushBlock.f_57244_)
                || state.m_61138_(CocoaBlock.f_51736_);
    }

    /**
     * Raises the matching age by one, capped at the block's m_7419_() for CropBlock and at 3, 3
     * and 2 for the others, the same limits isFullyGrown uses. A state already at its cap gets no
     * write. A non-CropBlock carrying the CropBlock age property falls through to the later
     * checks.
     */
    private static void advanceCropOneStage(Level level, BlockPos pos, BlockState state) {
        Block block = state.m_60734_();
        if (state.m_61138_(CropBlock.f_52244_) && block instanceof CropBlock cropBlock) {
            int age = state.m_61143_(CropBlock.f_52244_);
            if (age < cropBlock.m_7419_()) {
                level.m_7731_(pos, state.m_61124_(CropBlock.f_52244_, age + 1), 3);
            }
            return;
        }
        if (state.m_61138_(NetherWartBlock.f_54967_)) {
            int age = state.m_61143_(NetherWartBlock.f_54967_);
            if (age < 3) {
                level.m_7731_(pos, state.m_61124_(NetherWartBlock.f_54967_, age + 1), 3);
            }
            return;
        }
        if (state.m_61138_(SweetBerryBushBlock.f_57244_)) {
            int age = state.m_61143_(SweetBerryBushBlock.f_57244_);
            if (age < 3) {
                level.m_7731_(pos, state.m_61124_(SweetBerryBushBlock.f_57244_, age + 1), 3);
            }
            return;
        }
        if (state.m_61138_(CocoaBlock.f_51736_)) {
            int age = state.m_61143_(CocoaBlock.f_51736_);
            if (age < 2) {
                level.m_7731_(pos, state.m_61124_(CocoaBlock.f_51736_, age + 1), 3);
            }
        }
    }

    /**
     * Rolls two independent procs per paid harvest: bonus_yield drops extra items from
     * getBonusYieldDrop, and golden_crop drops one special stack from getGoldenCropReward. Blocks
     * with no mapping yield an empty stack, so nothing drops. For a column it runs once per break,
     * not once per segment.
     */
    private static void handleFarmingRewardProcs(Player player, BlockState state, BlockPos pos) {
        if (player.m_9236_().m_5776_()) return;

        int yieldLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(s -> s.getAbilityLevel("bonus_yield"))
                .orElse(0);
        int goldenLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(s -> s.getAbilityLevel("golden_crop"))
                .orElse(0);
        RandomSource random = player.m_9236_().m_213780_();

        if (yieldLevel > 0) {
            double chance = SkillEffectConfig.farmingBonusYieldChance(yieldLevel);
            if (random.m_188500_() < chance) {
                ItemStack extra = getBonusYieldDrop(state.m_60734_(), random, yieldLevel);
                if (!extra.m_41619_()) {
                    dropStack(player.m_9236_(), pos, extra);
                }
            }
        }

        if (goldenLevel > 0) {
            double chance = SkillEffectConfig.farmingGoldenCropChance(goldenLevel);
            if (random.m_188500_() < chance) {
                ItemStack special = getGoldenCropReward(state.m_60734_());
                if (!special.m_41619_()) {
                    dropStack(player.m_9236_(), pos, special);
                }
            }
        }
    }

    private static ItemStack getBonusYieldDrop(Block block, RandomSource random, int level) {
        int min = SkillEffectConfig.farmingBonusYieldExtraMin(level);
        int max = SkillEffectConfig.farmingBonusYieldExtraMax(level);
        // count is min when min >= max; otherwise it is min plus a draw bounded by max - min + 1.
        // Two mappings below adjust it: one is at least 1, and the other doubles it with a floor
        // of 2, so count 0 gives 1 and 2, and count 3 gives 3 and 6.
        int count = min >= max ? min : min + random.m_188503_(max - min + 1);
        if (block == Blocks.f_50092_) return new ItemStack(Items.f_42405_, count);
        if (block == Blocks.f_50249_) return new ItemStack(Items.f_42619_, count);
        if (block == Blocks.f_50250_) return new ItemStack(Items.f_42620_, count);
        if (block == Blocks.f_50444_) return new ItemStack(Items.f_42732_, count);
        if (block == Blocks.f_50200_) return new ItemStack(Items.f_42588_, count);
        if (block == Blocks.f_50685_) return new ItemStack(Items.f_42780_, count);
        if (block == Blocks.f_50262_) return new ItemStack(Items.f_42533_, count);
        if (block == Blocks.f_50133_) return new ItemStack(Items.f_42046_, Math.max(1, count));
        if (block == Blocks.f_50186_) return new ItemStack(Items.f_42575_, Math.max(2, count * 2));
        if (block == Blocks.f_50130_) return new ItemStack(Items.f_41909_, count);
        if (block == Blocks.f_50128_) return new ItemStack(Items.f_41982_, count);
        if (block == Blocks.f_50571_) return new ItemStack(Items.f_41911_, count);
        if (block == Blocks.f_50072_) return new ItemStack(Items.f_41952_, count);
        if (block == Blocks.f_50073_) return new ItemStack(Items.f_41953_, count);
        // Unmapped blocks return the shared empty stack, which callers test with m_41619_() before
        // dropping anything.
        return ItemStack.f_41583_;
    }

    /**
     * Maps seven block types to one special stack each, two of which hold 2 items. Any other block
     * returns the empty stack, so a successful roll drops nothing.
     */
    private static ItemStack getGoldenCropReward(Block block) {
        if (block == Blocks.f_50249_) return new ItemStack(Items.f_42677_);
        if (block == Blocks.f_50250_) return new ItemStack(Items.f_42674_);
        if (block == Blocks.f_50092_) return new ItemStack(Items.f_42406_);
        if (block == Blocks.f_50444_) return new ItemStack(Items.f_42734_);
        if (block == Blocks.f_50186_) return new ItemStack(Items.f_42546_);
        if (block == Blocks.f_50685_) return new ItemStack(Items.f_151079_, 2);
        if (block == Blocks.f_50262_) return new ItemStack(Items.f_42572_, 2);
        return ItemStack.f_41583_;
    }

    /**
     * Spawns the stack at the block's centre, offset 0.5 on each axis, after calling m_32060_() on
     * the entity; empty stacks are ignored.
     */
    private static void dropStack(Level level, BlockPos pos, ItemStack stack) {
        if (stack.m_41619_()) return;
        ItemEntity itemEntity = new ItemEntity(level,
                pos.m_123341_() + 0.5,
                pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5,
                stack);
        itemEntity.m_32060_();
        level.m_7967_(itemEntity);
    }
    
    /**
     * Active only when a listed harvest mod is loaded, and only for the main hand, so one click is
     * counted once. The state is captured before the click is processed, and the award runs later
     * via execute on m_7654_(). XP is paid only if the same block is still there but no longer
     * grown; non-crop blocks never pay here.
     */
    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!hasRightClickHarvestMod || event.getHand() != InteractionHand.MAIN_HAND) return;
        
        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        Block block = state.m_60734_();
        
        Skill farmingSkill = SkillRegistry.getSkill("farming");
        if (farmingSkill == null) return;
        
        if (isFullyGrown(state) && isCrop(block)) {
            ResourceLocation blockId = BuiltInRegistries.f_256975_.m_7981_(block);
            int farmingXp = farmingSkill.getXpValue(blockId.toString());
            if (farmingXp > 0 && !level.m_5776_()) {
                // Award once the click has harvested the crop: the harvest mod replants it younger
                level.m_7654_().execute(() -> {
                    BlockState after = level.m_8055_(pos);
                    if (after.m_60713_(block) && !isFullyGrown(after)) {
                        awardXp(player, "farming", farmingXp);
                        // Reward procs use the pre-click state, so the drops match the ripe block.
                        handleFarmingRewardProcs(player, state, pos);
                    }
                });
            }
        }
    }

    /**
     * Pays per-item fishing XP times stack size for each non-empty caught stack, with one awardXp
     * call per stack; for example, XP 5 on a stack of 3 awards 15. Items without a positive value
     * are skipped.
     */
    @SubscribeEvent
    public void onItemFished(ItemFishedEvent event) {
        Player player = event.getEntity();
        Level level = player.m_9236_();
        if (level.m_5776_()) return;
        
        Skill fishingSkill = SkillRegistry.getSkill("fishing");
        if (fishingSkill == null) return;
        
        List<ItemStack> drops = event.getDrops();
        for (ItemStack stack : drops) {
            if (stack.m_41619_()) continue;
            
            ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
            int xp = fishingSkill.getXpValue(itemId.toString());
            if (xp > 0) {
                awardXp(player, "fishing", xp * stack.m_41613_());
                LOGGER.debug("Awarded {} fishing XP for catching {}", xp * stack.m_41613_(), itemId);
            }
        }
    }
    
    /**
     * Runs once per tick at END. It counts down every level-up timer and removes it on reaching
     * zero, so an entry set to 60 disappears on the 60th tick after it was set. It then flushes
     * the queued summaries.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        
        // Update level-up message timers
        Iterator<Map.Entry<UUID, Integer>> iterator = levelUpMessageTicks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            int newTick = entry.getValue() - 1;
            if (newTick <= 0) {
                iterator.remove();
            } else {
                entry.setValue(newTick);
            }
        }
        flushPendingXpDisplays();
    }

    /**
     * Shows each queued summary through m_5661_ and then drops it. Offline players, and players
     * whose level-up timer is running, lose their summary. The remaining figure is
     * xpForLevel(currentLevel + 1) minus getXp; for example, 250 minus 180 shows 70.
     */
    private static void flushPendingXpDisplays() {
        if (PENDING_XP_DISPLAYS.isEmpty()) return;

        Iterator<Map.Entry<UUID, PendingXpDisplay>> iterator = PENDING_XP_DISPLAYS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingXpDisplay> entry = iterator.next();
            UUID playerId = entry.getKey();
            PendingXpDisplay pending = entry.getValue();
            ServerPlayer player = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(playerId);

            if (player != null && !levelUpMessageTicks.containsKey(playerId)) {
                player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
                    int currentLevel = skills.getLevel(pending.skillId);
                    int newXp = skills.getXp(pending.skillId);
                    int xpForNextLevel = SkillUtils.xpForLevel(pending.skillId, currentLevel + 1);
                    int xpNeeded = xpForNextLevel - newXp;

                    player.m_5661_(Component.m_237113_("§a+" + pending.totalAmount + " XP  §8|  §7" + xpNeeded + " XP until Level " + (currentLevel + 1)), true);
                });
            }

            // Removal is unconditional, so each summary is tried exactly once.
            iterator.remove();
        }
    }

    /**
     * Merges awards into one summary per player while the skill stays the same, and a different
     * skill replaces the entry and discards the earlier total. Example: farming 5, farming 3, then
     * mining 4 within one tick leave a mining summary of 4. Players that are not a ServerPlayer
     * are ignored.
     */
    private static void queueXpDisplay(Player player, String skillId, int amount) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        UUID playerId = serverPlayer.m_20148_();
        PendingXpDisplay pending = PENDING_XP_DISPLAYS.get(playerId);
        if (pending == null) {
            PENDING_XP_DISPLAYS.put(playerId, new PendingXpDisplay(skillId, amount));
            return;
        }

        if (!pending.skillId.equals(skillId)) {
            PENDING_XP_DISPLAYS.put(playerId, new PendingXpDisplay(skillId, amount));
            return;
        }

        pending.totalAmount += amount;
    }
    
    /**
     * On a level-up it starts the timer, drops any pending summary, then applies rewards and sends
     * a notification for each level crossed; going from oldLevel 3 to newLevel 5 handles 4 and 5.
     * Finally it syncs. Without a level-up it always syncs and queues a summary unless a timer is
     * running. Players without the capability get nothing.
     */
    private static void awardXp(Player player, String skillId, int amount) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            int oldLevel = skills.getLevel(skillId);
            boolean leveledUp = skills.addXp(skillId, amount);
            int newLevel = skills.getLevel(skillId);

            if (leveledUp) {
                levelUpMessageTicks.put(player.m_20148_(), MESSAGE_DISPLAY_TIME);
                PENDING_XP_DISPLAYS.remove(player.m_20148_());
                if (player instanceof ServerPlayer serverPlayer) {
                    for (int level = oldLevel + 1; level <= newLevel; level++) {
                        List<SkillReward> rewardsAtLevel = RewardManager.getRewards(skillId, level);
                        RewardManager.applyLevelRewards(player, skillId, level);
                        SkillNotificationHelper.sendLevelUp(serverPlayer, skillId, level, rewardsAtLevel);
                    }
                    // The packet carries full snapshots of every skill, not just skillId.
                    NetworkHandler.sendToPlayer(new SkillSyncPacket(
                        skills.getAllSkillXp(),
                        skills.getAllSkillLevels(),
                        skills.getAllEnchantmentBuffs(),
                        skills.getAllAbilities()
                    ), serverPlayer);
                }
                return;
            }

            if (player instanceof ServerPlayer serverPlayer) {
                NetworkHandler.sendToPlayer(new SkillSyncPacket(
                    skills.getAllSkillXp(),
                    skills.getAllSkillLevels(),
                    skills.getAllEnchantmentBuffs(),
                    skills.getAllAbilities()
                ), serverPlayer);
            }

            if (levelUpMessageTicks.containsKey(player.m_20148_())) {
                return;
            }

            queueXpDisplay(player, skillId, amount);
        });
    }

    /**
     * Mutable so queueXpDisplay can add to totalAmount in place.
     */
    private static class PendingXpDisplay {
        String skillId;
        int totalAmount;

        PendingXpDisplay(String skillId, int totalAmount) {
            this.skillId = skillId;
            this.totalAmount = totalAmount;
        }
    }
}
