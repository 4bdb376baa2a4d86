/*
 * Keeps one tracker per Level in a static WeakHashMap, so get creates a tracker on first use and
 * the entry can go once the Level is no longer referenced. Each tracker maps a position packed by
 * m_121878_ to its origin and holds marks only in memory.
 */
package net.bv.skills.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Remembers, per level, which blocks players placed and which grew naturally on top of them.
 */
public class PlayerPlacedBlockTracker {
    public enum BlockOrigin {
        PLAYER_PLACED,
        NATURAL_GROWTH
    }

    private static final Map<Level, PlayerPlacedBlockTracker> TRACKERS = new WeakHashMap<>();

    private final Map<Long, BlockOrigin> origins = new HashMap<>();

    public static PlayerPlacedBlockTracker get(Level level) {
        return TRACKERS.computeIfAbsent(level, l -> new PlayerPlacedBlockTracker());
    }

    public void markAsPlayerPlaced(BlockPos pos) {
        // A later mark overwrites an earlier one: marking natural growth on a player-placed spot
        // makes isPlayerPlaced false.
        origins.put(pos.m_121878_(), BlockOrigin.PLAYER_PLACED);
    }

    public void markAsNaturalGrowth(BlockPos pos) {
        origins.put(pos.m_121878_(), BlockOrigin.NATURAL_GROWTH);
    }

    public boolean isPlayerPlaced(BlockPos pos) {
        return origins.get(pos.m_121878_()) == BlockOrigin.PLAYER_PLACED;
    }

    public boolean isTracked(BlockPos pos) {
        return origins.containsKey(pos.m_121878_());
    }

    public BlockOrigin getOrigin(BlockPos pos) {
        // Null means the position was never marked or has been removed.
        return origins.get(pos.m_121878_());
    }

    public void removeBlock(BlockPos pos) {
        origins.remove(pos.m_121878_());
    }
}
