// Stand-in for Tide's TidePlayerData (no registry serves Tide): a per-player fish journal.
package com.li64.tide.data.player;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class TidePlayerData {
    private static final Map<UUID, TidePlayerData> DATA = new HashMap<>();

    private final Set<String> unlockedFish = new LinkedHashSet<>();

    public static TidePlayerData getOrCreate(ServerPlayer player) {
        return DATA.computeIfAbsent(player.m_20148_(), id -> new TidePlayerData());
    }

    public boolean isFishUnlocked(ItemStack stack) {
        return unlockedFish.contains(id(stack));
    }

    /** Host: logs the fish in the journal; true when it was new. */
    public boolean unlockFish(ItemStack stack) {
        return unlockedFish.add(id(stack));
    }

    private static String id(ItemStack stack) {
        return BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
    }
}
