// Stand-in for Tide's TideUtils (no registry serves Tide): journal fish and catch logging.
package com.li64.tide.util;

import com.li64.tide.data.player.TidePlayerData;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class TideUtils {
    private static final Set<String> JOURNAL_FISH = Set.of(
            "minecraft:cod", "minecraft:salmon", "minecraft:tropical_fish", "minecraft:pufferfish");

    private TideUtils() {
    }

    public static boolean isJournalFish(ItemStack stack) {
        return !stack.m_41619_() && JOURNAL_FISH.contains(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
    }

    public static void tryLogCatch(ItemStack stack, ServerPlayer player) {
        if (isJournalFish(stack)) {
            TidePlayerData.getOrCreate(player).unlockFish(stack);
        }
    }
}
