package net.bv.skills.integration;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.utils.value.IntValue;
import dev.ftb.mods.ftbultimine.FTBUltimine;
import dev.ftb.mods.ftbultimine.FTBUltiminePlayerData;
import dev.ftb.mods.ftbultimine.integration.FTBUltiminePlugin;
import dev.ftb.mods.ftbultimine.net.SendShapePacket;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.event.SkillEventHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Integration with FTB Ultimine mod.
 * Handles vein mining limited by the player's Ultimine ability level.
 *
 * Uses reflection to access FTBUltimine's cachedBlocks field directly,
 * allowing us to trim the overlay so players can only see/mine what they have permission for.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class UltimineIntegration {
    private static final Logger LOGGER = LoggerFactory.getLogger(UltimineIntegration.class);

    private static boolean ULTIMINE_LOADED = false;
    /**
     * Blocks whose Ultimine breaks may be denied XP.
     */
    private static final Set<Block> REDUCED_XP_BLOCKS = new HashSet<>();
    /**
     * Positions marked to skip XP on their next shouldSkipXp check.
     */
    private static final Set<BlockPos> NO_XP_BLOCKS = new HashSet<>();

    // Track interception state per player
    private static final Map<UUID, VeinMineSession> ACTIVE_SESSIONS = new HashMap<>();

    // Reflection fields for accessing FTBUltiminePlayerData internals
    private static Field cachedBlocksField = null;

    /**
     * Per-player state for one Ultimine activation, kept in ACTIVE_SESSIONS by player UUID.
     */
    private static class VeinMineSession {
        int blocksMinedThisActivation = 0;
        boolean hasShownNoSkillMessage = false;
        boolean hasShownMaxBlocksMessage = false;
        boolean wasActiveLastTick = false;
        long lastCachedSignature = 0L;

        /**
         * This leaves wasActiveLastTick and lastCachedSignature for the caller to set.
         */
        void fullReset() {
            blocksMinedThisActivation = 0;
            hasShownNoSkillMessage = false;
            hasShownMaxBlocksMessage = false;
        }
    }

    static {
        REDUCED_XP_BLOCKS.add(Blocks.f_50069_);
        REDUCED_XP_BLOCKS.add(Blocks.f_50652_);
        REDUCED_XP_BLOCKS.add(Blocks.f_152550_);
        REDUCED_XP_BLOCKS.add(Blocks.f_50334_);
        REDUCED_XP_BLOCKS.add(Blocks.f_50228_);
        REDUCED_XP_BLOCKS.add(Blocks.f_50122_);
        REDUCED_XP_BLOCKS.add(Blocks.f_152496_);
        REDUCED_XP_BLOCKS.add(Blocks.f_50134_);
    }

    public static void init() {
        ULTIMINE_LOADED = ModList.get().isLoaded("ftbultimine");

        if (ULTIMINE_LOADED) {
            LOGGER.info("FTB Ultimine detected! Setting up integration...");

            try {
                // Setup reflection to access cachedBlocks (may not always exist)
                try {
                    Class<?> playerDataClass = Class.forName("dev.ftb.mods.ftbultimine.FTBUltiminePlayerData");
                    // If this lookup fails, cachedBlocksField stays null. Trimming is then
                    // skipped, and every signature computes as 0.
                    cachedBlocksField = playerDataClass.getDeclaredField("cachedBlocks");
                    cachedBlocksField.setAccessible(true);
                    LOGGER.info("Successfully setup reflection for FTB Ultimine cachedBlocks");
                } catch (Exception e) {
                    LOGGER.warn("Could not setup reflection for FTB Ultimine cachedBlocks - overlay cap trimming may not work", e);
                }

                // Register plugin
                SkillsUltiminePlugin plugin = new SkillsUltiminePlugin();
                FTBUltiminePlugin.register(plugin);

                // Register block break handler via Architectury
                BlockEvent.BREAK.register(UltimineIntegration::onBlockBreak);

                LOGGER.info("Successfully setup FTB Ultimine integration");
            } catch (Exception e) {
                LOGGER.error("Failed to setup FTB Ultimine integration", e);
            }
        } else {
            LOGGER.info("FTB Ultimine not found");
        }
    }

    /**
     * Main tick handler - monitors Ultimine state and trims cachedBlocks to respect the ability cap.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick at END, and only for server-side players.
        if (!ULTIMINE_LOADED || event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        try {
            // Get player data from FTBUltimine
            FTBUltiminePlayerData data = FTBUltimine.instance.getOrCreatePlayerData(player);

            UUID playerId = player.m_20148_();
            VeinMineSession session = ACTIVE_SESSIONS.computeIfAbsent(playerId, k -> new VeinMineSession());

            int ultimineLevel = getUltimineAbilityLevel(player);

            // Player doesn't have Ultimine skill - cancel any selection
            if (ultimineLevel <= 0) {
                // Without the ability, release the key and clear the cache. The empty shape packet
                // wipes any overlay already shown on the client.
                if (data.isPressed()) {
                    data.setPressed(false);
                }
                if (data.hasCachedPositions()) {
                    data.clearCache();
                    new SendShapePacket(
                            data.getCurrentShapeIndex(), Collections.emptyList()
                    ).sendTo(player);
                }

                // Full reset when no longer active
                session.fullReset();
                session.wasActiveLastTick = false;
                session.lastCachedSignature = 0L;
                return;
            }

            // Check if player is actually using Ultimine
            boolean pressed = data.isPressed();
            boolean hasCached = data.hasCachedPositions();
            boolean appearsActive = pressed && hasCached;

            // Counters and message flags reset only on the active-to-inactive edge. While inactive
            // they are left alone.
            if (!appearsActive) {
                // Full reset when no longer active
                if (session.wasActiveLastTick) {
                    session.fullReset();
                }
                session.wasActiveLastTick = false;
                session.lastCachedSignature = 0L;
                return;
            }

            List<BlockPos> cachedBlocks = getCachedBlocks(data);
            long signature = computeSignature(cachedBlocks);

            if (!session.wasActiveLastTick) {
                // Newly active
                session.fullReset();
                session.wasActiveLastTick = true;
                session.lastCachedSignature = signature;
            } else if (signature != 0L && signature != session.lastCachedSignature) {
                // Significant change - likely new activation
                session.fullReset();
                // A nonzero signature that differs while Ultimine stays active counts as a new
                // activation. A zero signature means the list was empty or unreadable and never
                // triggers a reset.
                session.wasActiveLastTick = true;
                session.lastCachedSignature = signature;
            }

            // Trim overlay to the cap allowed by the ability level
            int maxBlocks = getMaxBlocksForLevel(ultimineLevel);
            // Trimming needs the reflected field. Without it the full selection stays and only the
            // break handler's count enforces the cap. subList keeps the first maxBlocks entries in
            // their existing order, and the copy detaches the result from the original list.
            if (cachedBlocks != null && cachedBlocks.size() > maxBlocks && cachedBlocksField != null) {
                List<BlockPos> trimmed = maxBlocks <= 0
                        ? Collections.emptyList()
                        : new ArrayList<>(cachedBlocks.subList(0, maxBlocks));
                cachedBlocksField.set(data, trimmed);
                // Record the trimmed list's signature so the next tick reads the same list back
                // and does not treat the trim as a new activation, which would reset the block
                // count.
                session.lastCachedSignature = computeSignature(trimmed);

                // Resend the shape so the client overlay shows only the trimmed positions.
                new SendShapePacket(
                        data.getCurrentShapeIndex(), trimmed
                ).sendTo(player);
            }

        } catch (Exception e) {
            LOGGER.debug("Ultimine tick integration issue", e);
        }
    }

    /**
     * Intercept block breaks to track counts and handle XP.
     */
    private static EventResult onBlockBreak(Level level, BlockPos pos, BlockState state,
                                             ServerPlayer player, @Nullable IntValue xp) {
        if (!ULTIMINE_LOADED || level.m_5776_() || player == null) {
            return EventResult.pass();
        }

        try {
            FTBUltiminePlayerData data = FTBUltimine.instance.getOrCreatePlayerData(player);

            // Check if this is an Ultimine break
            boolean isUltimineBreak = data.isPressed() && data.hasCachedPositions();

            if (isUltimineBreak) {
                int ultimineLevel = getUltimineAbilityLevel(player);

                // Check permission - ability level
                if (ultimineLevel <= 0) {
                    VeinMineSession session = ACTIVE_SESSIONS.computeIfAbsent(
                            player.m_20148_(), k -> new VeinMineSession());
                    if (!session.hasShownNoSkillMessage) {
                        player.m_213846_(Component.m_237113_("§cYou need to unlock Ultimine first."));
                        session.hasShownNoSkillMessage = true;
                    }
                    return EventResult.interruptFalse();
                }

                // Check and increment block count
                VeinMineSession session = ACTIVE_SESSIONS.computeIfAbsent(
                        player.m_20148_(), k -> new VeinMineSession());

                // Reset tracking if this is a new activation
                if (!session.wasActiveLastTick) {
                    // A break can arrive before the tick handler has marked the session active, so
                    // the counters are reset here too. The next tick then sees an active session
                    // and keeps the count.
                    session.fullReset();
                    session.wasActiveLastTick = true;
                }

                // The count goes up before the check, so with a cap of 18 breaks 1–18 pass and the
                // 19th and later are refused.
                session.blocksMinedThisActivation++;

                // Check max blocks for ability
                int maxBlocks = getMaxBlocksForLevel(ultimineLevel);
                if (session.blocksMinedThisActivation > maxBlocks) {
                    if (!session.hasShownMaxBlocksMessage) {
                        player.m_213846_(Component.m_237113_(
                                "§eReached max Ultimine blocks (" + maxBlocks + ") for your current rank."));
                        session.hasShownMaxBlocksMessage = true;
                    }
                    // Refusing the break stops the rest of this activation. The message is sent
                    // once until the next fullReset.
                    return EventResult.interruptFalse();
                }

                // Handle Auto Farming; vanilla break still proceeds
                SkillEventHandler.handleUltimineFarmingBreak(player, level, pos, state);

                // Handle XP reduction for common blocks
                Block block = state.m_60734_();
                if (REDUCED_XP_BLOCKS.contains(block)) {
                    // Each such block has a 50% chance of being marked. shouldSkipXp consumes the
                    // mark.
                    if (level.m_213780_().m_188501_() < 0.5f) {
                        NO_XP_BLOCKS.add(pos);
                    }
                }
            }

        } catch (Exception e) {
            LOGGER.error("Error in Ultimine block break handler", e);
        }

        return EventResult.pass();
    }

    /**
     * Get the cachedBlocks list from FTBUltiminePlayerData using reflection.
     */
    @SuppressWarnings("unchecked")
    private static List<BlockPos> getCachedBlocks(Object playerData) {
        if (cachedBlocksField == null) {
            return null;
        }

        try {
            return (List<BlockPos>) cachedBlocksField.get(playerData);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compute a signature for cached block list to detect activation changes.
     */
    private static long computeSignature(List<BlockPos> cachedBlocks) {
        // Zero is reserved to mean "no signature", and the tick handler compares against it.
        if (cachedBlocks == null || cachedBlocks.isEmpty()) {
            return 0L;
        }
        // This is a cheap fingerprint from the size and the first, middle and last packed
        // positions, not from every entry. Lists differing only elsewhere give the same value. For
        // size 1, index size/2 is 0, so all three samples are the same block.
        long hash = 1125899906842597L;
        int size = cachedBlocks.size();
        hash = 31L * hash + size;
        hash = 31L * hash + cachedBlocks.get(0).m_121878_();
        hash = 31L * hash + cachedBlocks.get(size / 2).m_121878_();
        hash = 31L * hash + cachedBlocks.get(size - 1).m_121878_();
        return hash;
    }

    /**
     * Check if XP should be skipped for this block.
     */
    public static boolean shouldSkipXp(BlockPos pos) {
        // Set.remove returns whether the position was present, so each mark suppresses XP at most
        // once.
        return NO_XP_BLOCKS.remove(pos);
    }

    /**
     * Check if FTB Ultimine is loaded.
     */
    public static boolean isUltimineLoaded() {
        return ULTIMINE_LOADED;
    }

    /**
     * Get the player's Ultimine ability level from their skill capability.
     * Returns 0 if they don't have the ability unlocked.
     */
    public static int getUltimineAbilityLevel(ServerPlayer player) {
        // Yields 0 when the capability is absent.
        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
            .map(skills -> skills.getAbilityLevel("ultimine"))
            .orElse(0);
    }

    /**
     * Get max blocks for a given ability level.
     */
    public static int getMaxBlocksForLevel(int level) {
        // Levels 1–4 rise by 9 from 18. Level 5 and above give 64. Zero or negative gives 0, which
        // both handlers treat as no access.
        return switch (level) {
            case 1 -> 18;
            case 2 -> 27;
            case 3 -> 36;
            case 4 -> 45;
            default -> level >= 5 ? 64 : 0;
        };
    }
}
