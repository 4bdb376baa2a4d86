// Stand-in for FTB Ultimine's FTBUltimine (no registry serves FTB Ultimine): per-player data and the host's vein break.
package dev.ftb.mods.ftbultimine;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.BlockEvent;
import dev.ftb.mods.ftbultimine.integration.FTBUltiminePlugin;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiPredicate;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class FTBUltimine {
    public static FTBUltimine instance = new FTBUltimine();

    private final Map<UUID, FTBUltiminePlayerData> playerData = new HashMap<>();

    public FTBUltiminePlayerData getOrCreatePlayerData(ServerPlayer player) {
        return playerData.computeIfAbsent(player.m_20148_(), id -> new FTBUltiminePlayerData());
    }

    /**
     * Host: ultimines the player's cached blocks. Every registered plugin must allow it (else 0). For each cached
     * position the BREAK listeners run first (an interrupt stops the rest), then {@code breaker} breaks it.
     * Returns how many blocks the breaker broke; the cache is cleared afterwards.
     */
    public int breakBlocks(ServerPlayer player, BiPredicate<ServerPlayer, BlockPos> breaker) {
        FTBUltiminePlayerData data = getOrCreatePlayerData(player);
        if (!data.isPressed() || !data.hasCachedPositions()) {
            return 0;
        }
        for (FTBUltiminePlugin plugin : FTBUltiminePlugin.PLUGINS) {
            if (!plugin.canUltimine(player)) {
                return 0;
            }
        }
        int broken = 0;
        Level level = player.m_9236_();
        for (BlockPos pos : new ArrayList<>(data.cachedBlocks())) {
            EventResult result = BlockEvent.BREAK.invoker().breakBlock(level, pos, level.m_8055_(pos), player, null);
            if (result.interruptsFurtherEvaluation()) {
                break;
            }
            if (breaker.test(player, pos)) {
                broken++;
            }
        }
        data.clearCache();
        return broken;
    }
}
