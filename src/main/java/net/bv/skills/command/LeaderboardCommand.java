/*
 * Builds a chat leaderboard for one skill when a player runs the skills leaderboard command. Skill
 * data is gathered from every saved player file that carries the skill capability, then replaced
 * by live capability data for everyone online, keyed by UUID. Entries marked hidden are dropped,
 * and the rest are sorted by XP, then level, then name. The top ten are printed, then the caller's
 * own row if it ranks lower, then notes for a hidden caller or an empty board.
 */
package net.bv.skills.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.skill.Skill;
import net.bv.skills.skill.SkillRegistry;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class LeaderboardCommand {

    /**
     * Key under the ForgeCaps compound where the skill capability is stored in saved player data;
     * it must match the key the capability is saved with, or offline players are silently skipped.
     */
    private static final String CAPABILITY_ID = "bvskills:skills";

    /**
     * Offers every registered skill id as a tab completion, so the suggestions follow the
     * registry's contents when the command is typed.
     */
    private static final SuggestionProvider<CommandSourceStack> SKILL_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.m_82981_(
                    SkillRegistry.getAllSkills().keySet().stream(),
                    builder
            );

    /**
     * Registers the literal path skills leaderboard followed by one skill argument; word() allows
     * a single token with no spaces, so skill ids containing spaces cannot be entered.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("skills")
                        .then(Commands.m_82127_("leaderboard")
                                .then(Commands.m_82129_("skill", StringArgumentType.word())
                                        .suggests(SKILL_SUGGESTIONS)
                                        .executes(ctx ->
                                                showLeaderboard(ctx, StringArgumentType.getString(ctx, "skill"))
                                        )
                                )
                        )
        );
    }

    /**
     * Returns 1 once the board is printed, or 0 after sending an error for an unknown skill or a
     * non-player source.
     */
    private static int showLeaderboard(CommandContext<CommandSourceStack> ctx, String skillId) {
        CommandSourceStack source = ctx.getSource();

        Skill skill = SkillRegistry.getSkill(skillId);
        if (skill == null) {
            source.m_81352_(Component.m_237113_("§cUnknown skill: " + skillId));
            return 0;
        }

        // Any exception from the player lookup is treated as the source not being a player; this
        // check comes before any file reading.
        ServerPlayer executingPlayer;
        try {
            executingPlayer = source.m_81375_();
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("§cThis command must be run by a player!"));
            return 0;
        }

        Map<UUID, PlayerSkillData> playerDataByUuid = new HashMap<>();
        // Order matters: offline files are read first and online data is written second, so a
        // player who is online and also has a saved file ends up with live values.
        loadOfflineAndOnlinePlayerData(source, skillId, playerDataByUuid);
        overwriteWithOnlinePlayerData(source, skillId, playerDataByUuid);

        // One-element arrays let the lambda below write results out; if the capability is absent
        // they keep false, 0 and 0.
        final boolean[] hiddenFlag = {false};
        final int[] xpHolder = {0};
        final int[] levelHolder = {0};

        executingPlayer.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            hiddenFlag[0] = skills.isSkillHidden(skillId);
            xpHolder[0] = skills.getXp(skillId);
            levelHolder[0] = skills.getLevel(skillId);
        });

        boolean executingPlayerHidden = hiddenFlag[0];
        int executingPlayerXp = xpHolder[0];
        int executingPlayerLevel = levelHolder[0];

        List<PlayerSkillData> visiblePlayers = new ArrayList<>();
        for (PlayerSkillData data : playerDataByUuid.values()) {
            if (!data.hidden) {
                visiblePlayers.add(data);
            }
        }

        // Sorts descending by XP, then by level, then by name ignoring case. Example: two players
        // with 500 XP at levels 5 and 4 put the level-5 player first; players tied on both, named
        // "alex" and "Bob", put "alex" first.
        visiblePlayers.sort((a, b) -> {
            int xpCompare = Integer.compare(b.xp, a.xp);
            if (xpCompare != 0) return xpCompare;

            int levelCompare = Integer.compare(b.level, a.level);
            if (levelCompare != 0) return levelCompare;

            return a.name.compareToIgnoreCase(b.name);
        });

        // Falls back to the id with its first letter upper-cased, so "mining" is shown as "Mining"
        // when the skill has no name.
        String skillName = (skill.getName() != null && !skill.getName().isEmpty())
                ? skill.getName()
                : capitalizeFirst(skillId);

        source.m_288197_(
                () -> Component.m_237113_("§6§l=== " + skillName + " Leaderboard ==="),
                false
        );

        // playerRank stays -1 when the caller is hidden or has no entry, so the extra row below
        // never prints for them.
        int playerRank = -1;
        PlayerSkillData playerSkillData = null;
        for (int i = 0; i < visiblePlayers.size(); i++) {
            PlayerSkillData data = visiblePlayers.get(i);
            if (data.uuid.equals(executingPlayer.m_20148_())) {
                playerRank = i + 1;
                playerSkillData = data;
                break;
            }
        }

        int maxDisplay = Math.min(10, visiblePlayers.size());
        for (int i = 0; i < maxDisplay; i++) {
            PlayerSkillData data = visiblePlayers.get(i);
            String prefix = (i + 1) + ". ";

            // The caller's own row inside the top ten is drawn in highlight colours instead of
            // grey and white.
            if (data.uuid.equals(executingPlayer.m_20148_())) {
                source.m_288197_(
                        () -> Component.m_237113_("§a" + prefix + "§e[" + data.name + "] §7| §b" + data.xp + " XP §7| §aLevel " + data.level),
                        false
                );
            } else {
                source.m_288197_(
                        () -> Component.m_237113_("§7" + prefix + "§f[" + data.name + "] §7| §f" + data.xp + " XP §7| §7Level " + data.level),
                        false
                );
            }
        }

        // Only a caller ranked 11th or lower gets a separator and their own row; a rank within the
        // top ten already appears in the list.
        if (playerRank > 10 && playerSkillData != null) {
            // Copies into locals that are never reassigned, because the message lambda can only
            // capture effectively final variables.
            PlayerSkillData finalData = playerSkillData;
            int finalRank = playerRank;
            source.m_288197_(
                    () -> Component.m_237113_("§8-----------------------"),
                    false
            );
            source.m_288197_(
                    () -> Component.m_237113_("§a" + finalRank + ". §e[" + finalData.name + "] §7| §b" + finalData.xp + " XP §7| §aLevel " + finalData.level),
                    false
            );
        }

        // A hidden caller is left out of the board but still sees their own XP and level, read
        // from their live capability.
        if (executingPlayerHidden) {
            source.m_288197_(
                    () -> Component.m_237113_("§8Your entry is currently hidden for this skill. §7[§b" + executingPlayerXp + " XP§7 | §aLevel " + executingPlayerLevel + "§7]"),
                    false
            );
        }

        if (visiblePlayers.isEmpty()) {
            source.m_288197_(
                    () -> Component.m_237113_("§7No visible entries found for this skill yet."),
                    false
            );
        }

        return 1;
    }

    /**
     * Fills the map from saved player files; a file that is unreadable, misnamed or lacks the
     * skill capability is skipped without an error.
     */
    private static void loadOfflineAndOnlinePlayerData(
            CommandSourceStack source,
            String skillId,
            Map<UUID, PlayerSkillData> playerDataByUuid
    ) {
        File playerDataDir = source.m_81377_().m_129843_(LevelResource.f_78176_).toFile();
        File[] files = playerDataDir.listFiles((dir, name) -> name.endsWith(".dat"));

        // listFiles returns null when the directory is missing or cannot be listed, so there is
        // nothing to load.
        if (files == null) {
            return;
        }

        // Player data files are named "<uuid>.dat"
        for (File file : files) {
            String fileName = file.getName();
            // Removes the four-character ".dat" suffix, so "abc.dat" yields "abc" for UUID
            // parsing.
            String uuidString = fileName.substring(0, fileName.length() - 4);

            UUID uuid;
            try {
                uuid = UUID.fromString(uuidString);
            } catch (IllegalArgumentException e) {
                continue;
            }

            try (FileInputStream inputStream = new FileInputStream(file)) {
                CompoundTag playerTag = NbtIo.m_128939_(inputStream);
                // Tag type 10 is an NBT compound; files without a ForgeCaps compound have no
                // capability data to read.
                if (playerTag == null || !playerTag.m_128425_("ForgeCaps", 10)) {
                    continue;
                }

                CompoundTag forgeCaps = playerTag.m_128469_("ForgeCaps");
                if (!forgeCaps.m_128425_(CAPABILITY_ID, 10)) {
                    continue;
                }

                CompoundTag skillCapTag = forgeCaps.m_128469_(CAPABILITY_ID);

                // A fresh capability instance is filled from the saved tag, so offline values are
                // read through the same getters used for online players.
                SkillCapabilityProvider.PlayerSkills offlineSkills = new SkillCapabilityProvider.PlayerSkills();
                offlineSkills.loadNBTData(skillCapTag);

                int xp = offlineSkills.getXp(skillId);
                int level = offlineSkills.getLevel(skillId);
                boolean hidden = offlineSkills.isSkillHidden(skillId);

                // The name is looked up per file, so each offline entry may cost an online-player
                // and profile-cache lookup.
                String name = resolvePlayerName(source, uuid, playerTag);

                playerDataByUuid.put(uuid, new PlayerSkillData(uuid, name, xp, level, hidden));
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Uses put, so any entry already loaded from disk for an online player is replaced with the
     * live name and values.
     */
    private static void overwriteWithOnlinePlayerData(
            CommandSourceStack source,
            String skillId,
            Map<UUID, PlayerSkillData> playerDataByUuid
    ) {
        for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
            player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
                int xp = skills.getXp(skillId);
                int level = skills.getLevel(skillId);
                boolean hidden = skills.isSkillHidden(skillId);

                playerDataByUuid.put(
                        player.m_20148_(),
                        new PlayerSkillData(player.m_20148_(), player.m_7755_().getString(), xp, level, hidden)
                );
            });
        }
    }

    /**
     * Tries the online player's name, then the cached profile name, then the "lastKnownName"
     * string stored in the file, then a shortened UUID.
     */
    private static String resolvePlayerName(CommandSourceStack source, UUID uuid, CompoundTag playerTag) {
        ServerPlayer onlinePlayer = source.m_81377_().m_6846_().m_11259_(uuid);
        if (onlinePlayer != null) {
            return onlinePlayer.m_7755_().getString();
        }

        Optional<GameProfile> cachedProfile = source.m_81377_().m_129927_().m_11002_(uuid);
        if (cachedProfile.isPresent() && cachedProfile.get().getName() != null && !cachedProfile.get().getName().isEmpty()) {
            return cachedProfile.get().getName();
        }

        // Tag type 8 is an NBT string; an empty stored name falls through to the UUID fallback.
        if (playerTag.m_128425_("lastKnownName", 8)) {
            String lastKnownName = playerTag.m_128461_("lastKnownName");
            if (!lastKnownName.isEmpty()) {
                return lastKnownName;
            }
        }

        // Returns the first eight characters of the UUID, which is its first hex group before the
        // dash.
        return uuid.toString().substring(0, 8);
    }

    /**
     * Returns null or empty input unchanged; otherwise upper-cases only the first character.
     */
    private static String capitalizeFirst(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Immutable snapshot of one player's values for the chosen skill, used for both offline and
     * online players.
     */
    private static class PlayerSkillData {
        final UUID uuid;
        final String name;
        final int xp;
        final int level;
        final boolean hidden;

        PlayerSkillData(UUID uuid, String name, int xp, int level, boolean hidden) {
            this.uuid = uuid;
            this.name = name;
            this.xp = xp;
            this.level = level;
            this.hidden = hidden;
        }
    }
}
