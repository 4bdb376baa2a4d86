// Stand-in for FTB Ultimine's FTBUltiminePlayerData (no registry serves FTB Ultimine): pressed flag and cached blocks.
package dev.ftb.mods.ftbultimine;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class FTBUltiminePlayerData {
    private boolean pressed;
    private List<BlockPos> cachedBlocks = new ArrayList<>(); // read and replaced by BV Skills via reflection
    private int currentShapeIndex;

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean hasCachedPositions() {
        return cachedBlocks != null && !cachedBlocks.isEmpty();
    }

    public void clearCache() {
        cachedBlocks = new ArrayList<>();
    }

    public int getCurrentShapeIndex() {
        return currentShapeIndex;
    }

    /** Host: the cached positions (a copy). */
    public List<BlockPos> cachedBlocks() {
        return cachedBlocks == null ? new ArrayList<>() : new ArrayList<>(cachedBlocks);
    }

    /** Host: caches the blocks connected to start (6 neighbours, same Block), breadth first, start first, at most max. */
    public List<BlockPos> updateBlocks(Level level, BlockPos start, int max) {
        List<BlockPos> found = new ArrayList<>();
        Block block = level.m_8055_(start).m_60734_();
        if (block != Blocks.AIR && max > 0) {
            Set<Long> seen = new HashSet<>();
            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            queue.add(start);
            seen.add(start.m_121878_());
            while (!queue.isEmpty() && found.size() < max) {
                BlockPos pos = queue.poll();
                found.add(pos);
                BlockPos[] next = {pos.m_7494_(), pos.m_7495_(), pos.m_7918_(1, 0, 0), pos.m_7918_(-1, 0, 0),
                        pos.m_7918_(0, 0, 1), pos.m_7918_(0, 0, -1)};
                for (BlockPos n : next) {
                    if (seen.add(n.m_121878_()) && level.m_8055_(n).m_60734_() == block) {
                        queue.add(n);
                    }
                }
            }
        }
        cachedBlocks = found;
        return new ArrayList<>(found);
    }
}
