/*
 * Defines the `/skills` command tree and its handlers, which read and change each player's skill
 * data through the PLAYER_SKILLS capability. Admin branches reload every config and refresh online
 * players, or set a player's XP or level. After a set, rewards are reconciled by
 * `handleAdminLevelChange` and the full skill state is pushed to that player's client. Other
 * branches print skills or buffs, or toggle the caller's own leaderboard visibility per skill. The
 * leaderboard commands are registered on the same dispatcher at the end.
 */
package net.bv.skills.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.config.FortuneBlockConfig;
import net.bv.skills.config.RecipeUnlockConfig;
import net.bv.skills.config.SkillConfigSync;
import net.bv.skills.config.SkillEffectConfig;
import net.bv.skills.network.NetworkHandler;
import net.bv.skills.network.SkillSyncPacket;
import net.bv.skills.reward.RewardManager;
import net.bv.skills.reward.SkillReward;
import net.bv.skills.skill.Skill;
import net.bv.skills.skill.SkillRegistry;
import net.bv.skills.util.SkillNotificationHelper;
import net.bv.skills.utils.SkillUtils;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.fml.loading.FMLPaths;

public class SkillCommands {

    /**
     * Offers every registered skill id as a completion. These are only hints: a typed id may still
     * be unknown, so each handler that takes a skill checks `SkillRegistry.hasSkill` itself.
     */
    private static final SuggestionProvider<CommandSourceStack> SKILL_SUGGESTIONS = (context, builder) -> {
        SkillRegistry.getAllSkills().keySet().forEach(builder::suggest);
        return builder.buildFuture();
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Each branch below is gated by the same `requires` predicate with argument 2, except the
        // bare `show` and `buffs` forms. Those two work on the caller; their optional player
        // argument carries the gate. The `amount` and `level` integers are bounded below at 0, so
        // handlers never see negative values.
        dispatcher.register(Commands.m_82127_("skills")
                // /skills reload
                .then(Commands.m_82127_("reload")
                        .requires(source -> source.m_6761_(2))
                        .executes(SkillCommands::reloadConfig))
                // /skills setxp
                .then(Commands.m_82127_("setxp")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("skill", StringArgumentType.word())
                                        .suggests(SKILL_SUGGESTIONS)
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                                .executes(SkillCommands::setXp)))))
                // /skills setlevel
                .then(Commands.m_82127_("setlevel")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("skill", StringArgumentType.word())
                                        .suggests(SKILL_SUGGESTIONS)
                                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(0))
                                                .executes(SkillCommands::setLevel)))))
                // /skills show [player]
                .then(Commands.m_82127_("show")
                        .executes(SkillCommands::showOwnSkills)
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .requires(source -> source.m_6761_(2))
                                .executes(SkillCommands::showPlayerSkills)))
                // /skills buffs [player]
                .then(Commands.m_82127_("buffs")
                        .executes(SkillCommands::showOwnBuffs)
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .requires(source -> source.m_6761_(2))
                                .executes(SkillCommands::showPlayerBuffs)))
                // /skills hide <skill>
                .then(Commands.m_82127_("hide")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("skill", StringArgumentType.word())
                                .suggests(SKILL_SUGGESTIONS)
                                .executes(SkillCommands::hideSkillFromLeaderboard)))
                // /skills unhide <skill>
                .then(Commands.m_82127_("unhide")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("skill", StringArgumentType.word())
                                .suggests(SKILL_SUGGESTIONS)
                                .executes(SkillCommands::unhideSkillFromLeaderboard)))
                // /skills hidden
                .then(Commands.m_82127_("hidden")
                        .requires(source -> source.m_6761_(2))
                        .executes(SkillCommands::showHiddenSkills)));
        // The leaderboard command tree is registered on the same dispatcher, after the `skills`
        // tree.
        LeaderboardCommand.register(dispatcher);
    }

    private static int reloadConfig(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        try {
            // Every config loader below reads from the `bvskills` subfolder of the Forge config
            // directory.
            Path configDir = FMLPaths.CONFIGDIR.get().resolve("bvskills");

            // Reload all skills from JSON files
            SkillRegistry.loadSkills();

            // Sync to config
            SkillConfigSync.syncSkillsToConfig(configDir);

            // Reload other configs
            FortuneBlockConfig.load(configDir);
            SkillEffectConfig.load(configDir);
            RecipeUnlockConfig.load(configDir);

            // The game rule is only ever switched on here, never off. If it is already true, or
            // either config flag is false, nothing changes.
            if (RecipeUnlockConfig.recipeUnlocksEnabled() && RecipeUnlockConfig.forceLimitedCraftingGamerule()) {
                GameRules.BooleanValue rule = source.m_81377_()
                        .m_129900_()
                        .m_46170_(GameRules.f_46151_);
                if (!rule.m_46223_()) {
                    rule.m_46246_(true, source.m_81377_());
                }
            }

            int syncedPlayers = 0;
            // Each online player gets levels recalculated from stored XP, persistent rewards
            // rebuilt, recipe locks resynced, and the full state sent to their client. Players
            // without the capability are skipped inside `ifPresent`.
            for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
                player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
                    skills.recalculateLevels();
                    RewardManager.rebuildPersistentRewards(player);
                    RewardManager.syncPlayerRecipeLocks(player);
                    NetworkHandler.sendToPlayer(new SkillSyncPacket(
                            skills.getAllSkillXp(),
                            skills.getAllSkillLevels(),
                            skills.getAllEnchantmentBuffs(),
                            skills.getAllAbilities()
                    ), player);
                });
                // The counter sits outside `ifPresent`, so it counts every player in the list,
                // whether or not the capability was present.
                syncedPlayers++;
            }

            // Effectively final copies are needed because the message suppliers below are lambdas
            // and cannot capture the mutable counter.
            int loadedSkillsFinal = SkillRegistry.getAllSkills().size();
            int syncedPlayersFinal = syncedPlayers;
            source.m_288197_(() -> Component.m_237113_("§aReloaded BV Skills successfully! §7Skills: §e" + loadedSkillsFinal + "§7, Online players refreshed: §e" + syncedPlayersFinal), true);
            source.m_288197_(() -> Component.m_237113_("§7Edits to skill JSONs, rewards, reward ranges, fortune config, skill effect chances, and recipe unlock config are now live."), false);
            return 1;

        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("§cFailed to reload skill config: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Sets a skill's raw XP and lets the capability derive the level from it. The old and new
     * levels are captured around the write so `handleAdminLevelChange` can grant or revoke
     * rewards.
     */
    private static int setXp(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        try {
            ServerPlayer player = EntityArgument.m_91474_(context, "player");
            String skillId = StringArgumentType.getString(context, "skill");
            int amount = IntegerArgumentType.getInteger(context, "amount");

            // Unknown ids are rejected before touching player data, since completions do not
            // restrict what can be typed.
            if (!SkillRegistry.hasSkill(skillId)) {
                source.m_81352_(Component.m_237113_("§cSkill not found: " + skillId));
                return 0;
            }

            // Without the capability nothing is changed and no feedback is sent, yet the method
            // still returns 1.
            player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
                int oldXp = skills.getXp(skillId);
                int oldLevel = skills.getLevel(skillId);

                skills.setXp(skillId, amount);

                // The level is read back after the write rather than computed here. For example,
                // setting 0 XP on a level-5 skill gives newLevel 0, which triggers the
                // reward-clearing path.
                int newLevel = skills.getLevel(skillId);

                handleAdminLevelChange(player, skillId, oldLevel, newLevel);

                // Sync
                NetworkHandler.sendToPlayer(new SkillSyncPacket(
                        skills.getAllSkillXp(),
                        skills.getAllSkillLevels(),
                        skills.getAllEnchantmentBuffs(),
                        skills.getAllAbilities()
                ), player);

                source.m_288197_(() -> Component.m_237113_(
                        String.format("§aSet %s's %s XP: §e%d >>> %d §a(Level %d >>> %d)",
                                player.m_7755_().getString(), skillId, oldXp, amount, oldLevel, newLevel)),
                        true);
            });

            return 1;

        } catch (Exception e) {
            // Any exception from the argument lookups or the capability work ends up here,
            // reported by its message with result 0.
            source.m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Works the same way as `setXp`, except that the XP is derived from the target level with
     * `SkillUtils.xpForLevel`. The level is then read back from the capability instead of being
     * taken from the argument.
     */
    private static int setLevel(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        try {
            ServerPlayer player = EntityArgument.m_91474_(context, "player");
            String skillId = StringArgumentType.getString(context, "skill");
            int level = IntegerArgumentType.getInteger(context, "level");

            if (!SkillRegistry.hasSkill(skillId)) {
                source.m_81352_(Component.m_237113_("§cSkill not found: " + skillId));
                return 0;
            }

            player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
                int oldLevel = skills.getLevel(skillId);

                // Calculate XP for target level
                int xpForLevel = SkillUtils.xpForLevel(skillId, level);
                // Only XP is stored. The reported new level is whatever the capability derives
                // from `xpForLevel`, and the feedback shows that XP value.
                skills.setXp(skillId, xpForLevel);

                int newLevel = skills.getLevel(skillId);

                handleAdminLevelChange(player, skillId, oldLevel, newLevel);

                // Sync
                NetworkHandler.sendToPlayer(new SkillSyncPacket(
                        skills.getAllSkillXp(),
                        skills.getAllSkillLevels(),
                        skills.getAllEnchantmentBuffs(),
                        skills.getAllAbilities()
                ), player);

                source.m_288197_(() -> Component.m_237113_(
                        String.format("§aSet %s's %s level: §e%d >>> %d §a(%d XP)",
                                player.m_7755_().getString(), skillId, oldLevel, newLevel, xpForLevel)),
                        true);
            });

            return 1;

        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Reconciles rewards after an admin write; all three cases rebuild persistent rewards and
     * resync recipe locks. A drop in level also clears the skill's received-reward record first,
     * so later level-ups can grant those rewards again. A rise additionally applies and announces
     * each level crossed.
     */
    private static void handleAdminLevelChange(ServerPlayer player, String skillId, int oldLevel, int newLevel) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {

            // Clearing happens before the rebuild, so the rebuild sees the emptied record for this
            // skill.
            if (newLevel < oldLevel) {
                skills.clearReceivedRewards(skillId);
                RewardManager.rebuildPersistentRewards(player);
                RewardManager.syncPlayerRecipeLocks(player);
                return;
            }

            // An unchanged level still rebuilds, so a reload or XP edit that kept the level still
            // reconciles derived state.
            if (newLevel == oldLevel) {
                RewardManager.rebuildPersistentRewards(player);
                RewardManager.syncPlayerRecipeLocks(player);
                return;
            }

            RewardManager.rebuildPersistentRewards(player);
            RewardManager.syncPlayerRecipeLocks(player);

            // Levels are walked one at a time from oldLevel + 1 up to newLevel inclusive. For
            // example, old 3 and new 5 applies and announces levels 4 then 5, while level 3 is not
            // repeated. Each level's reward list is fetched before it is applied, so the
            // notification shows what that level grants.
            for (int level = oldLevel + 1; level <= newLevel; level++) {
                List<SkillReward> rewardsAtLevel = RewardManager.getRewards(skillId, level);
                RewardManager.applyLevelRewards(player, skillId, level);
                SkillNotificationHelper.sendLevelUp(player, skillId, level, rewardsAtLevel);
            }
        });
    }

    /**
     * Only a player entity can run this, because the flag is stored on the caller's own
     * capability. Other sources get an error and 0.
     */
    private static int hideSkillFromLeaderboard(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("§cThis command can only be used by players"));
            return 0;
        }

        String skillId = StringArgumentType.getString(context, "skill");
        if (!SkillRegistry.hasSkill(skillId)) {
            source.m_81352_(Component.m_237113_("§cSkill not found: " + skillId));
            return 0;
        }

        // Hiding an already hidden skill simply sets the flag to true again. Without the
        // capability nothing happens, yet the confirmation is still sent.
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            skills.setSkillHidden(skillId, true);
        });

        source.m_288197_(() -> Component.m_237113_("§aYour " + skillId + " leaderboard entry is now hidden."), false);
        return 1;
    }

    /**
     * Mirror of the hide command; it sets the same per-skill flag back to false.
     */
    private static int unhideSkillFromLeaderboard(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("§cThis command can only be used by players"));
            return 0;
        }

        String skillId = StringArgumentType.getString(context, "skill");
        if (!SkillRegistry.hasSkill(skillId)) {
            source.m_81352_(Component.m_237113_("§cSkill not found: " + skillId));
            return 0;
        }

        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            skills.setSkillHidden(skillId, false);
        });

        source.m_288197_(() -> Component.m_237113_("§aYour " + skillId + " leaderboard entry is visible again."), false);
        return 1;
    }

    /**
     * Lists the caller's hidden skill ids joined by commas, or a notice when the set is empty.
     * Nothing is printed if the capability is absent.
     */
    private static int showHiddenSkills(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("§cThis command can only be used by players"));
            return 0;
        }

        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {
            Set<String> hidden = skills.getHiddenSkills();

            if (hidden.isEmpty()) {
                source.m_288197_(() -> Component.m_237113_("§7You have no hidden leaderboard skills."), false);
                return;
            }

            source.m_288197_(() -> Component.m_237113_("§6§lHidden leaderboard skills: §e" + String.join(", ", hidden)), false);
        });

        return 1;
    }

    /**
     * The self form needs a player entity as the source; the player form below has the permission
     * gate on its argument.
     */
    private static int showOwnSkills(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.m_81373_() instanceof ServerPlayer player) {
            return showSkills(source, player);
        } else {
            source.m_81352_(Component.m_237113_("§cThis command can only be used by players"));
            return 0;
        }
    }

    /**
     * Exceptions from resolving the `player` argument are reported by message and return 0.
     */
    private static int showPlayerSkills(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        try {
            ServerPlayer player = EntityArgument.m_91474_(context, "player");
            return showSkills(source, player);

        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Iterates the registry rather than the player's stored maps. Every registered skill is
     * listed, and one missing from the player's data shows as level 0 with 0 XP.
     */
    private static int showSkills(CommandSourceStack source, ServerPlayer player) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {

            Map<String, Integer> allXp = skills.getAllSkillXp();
            Map<String, Integer> allLevels = skills.getAllSkillLevels();

            source.m_288197_(() -> Component.m_237113_("§6§l" + player.m_7755_().getString() + "'s Skills:"), false);

            for (Map.Entry<String, Skill> entry : SkillRegistry.getAllSkills().entrySet()) {
                String skillId = entry.getKey();
                Skill skill = entry.getValue();

                int xp = allXp.getOrDefault(skillId, 0);
                int level = allLevels.getOrDefault(skillId, 0);
                // Calculate XP needed for next level
                int nextLevelXp = SkillUtils.xpForLevel(skillId, level + 1);
                int xpNeeded = nextLevelXp - xp;
                // Hidden skills are still listed here; the flag only adds a marker to the line.
                boolean hidden = skills.isSkillHidden(skillId);

                source.m_288197_(() -> Component.m_237113_(
                        String.format("§e%s: §7Level §a%d §7(§b%d XP§7, §e%d XP §7to next)%s",
                                skill.getName(), level, xp, xpNeeded, hidden ? " §8[Hidden on leaderboard]" : "")),
                        false);
            }
        });

        return 1;
    }

    /**
     * Same source check as `showOwnSkills`, but routed to the buff listing.
     */
    private static int showOwnBuffs(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        if (source.m_81373_() instanceof ServerPlayer player) {
            return showBuffs(source, player);
        } else {
            source.m_81352_(Component.m_237113_("§cThis command can only be used by players"));
            return 0;
        }
    }

    /**
     * Same argument handling as `showPlayerSkills`, but routed to the buff listing.
     */
    private static int showPlayerBuffs(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        try {
            ServerPlayer player = EntityArgument.m_91474_(context, "player");
            return showBuffs(source, player);

        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("§cError: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Prints one line per enchantment buff entry, with its level formatted by `romanNumeral`. An
     * empty buff map prints a single notice line instead of the header.
     */
    private static int showBuffs(CommandSourceStack source, ServerPlayer player) {
        player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> {

            Map<String, Integer> buffs = skills.getAllEnchantmentBuffs();

            if (buffs.isEmpty()) {
                source.m_288197_(() -> Component.m_237113_("§e" + player.m_7755_().getString() + " §7has no active buffs"), false);
                return;
            }

            source.m_288197_(() -> Component.m_237113_("§6§l" + player.m_7755_().getString() + "'s Active Buffs:"), false);

            for (Map.Entry<String, Integer> entry : buffs.entrySet()) {
                String buffType = entry.getKey();
                int level = entry.getValue();

                source.m_288197_(() -> Component.m_237113_(
                        String.format("§e%s §a%s", buffType, romanNumeral(level))),
                        false);
            }
        });

        return 1;
    }

    /**
     * Only 1 to 5 become numerals. Any other value, including 0, negatives or 6 and above, falls
     * back to its decimal text, so 6 prints "6".
     */
    private static String romanNumeral(int num) {
        if (num == 1) return "I";
        if (num == 2) return "II";
        if (num == 3) return "III";
        if (num == 4) return "IV";
        if (num == 5) return "V";
        return String.valueOf(num);
    }
}
