/*
 * Stores a command template. On apply, and only when the player yields a server, it replaces each
 * {player} with the string of m_7755_(). It then passes the command to the server's m_129892_
 * dispatcher with the chosen source; the result is not checked.
 */
package net.bv.skills.reward;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reward that runs a command, as the server (permission 4) or as the player; {player} is replaced by the player's name.
 */
public class CommandReward implements SkillReward {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommandReward.class);

    private final String command;
    private final String displayName;
    private final boolean runAsConsole;

    public CommandReward(String command, String displayName, boolean runAsConsole) {
        this.command = command;
        // A null or blank display name falls back to the raw template, so "give {player} diamond"
        // is shown unresolved in the description.
        this.displayName = (displayName != null && !displayName.isBlank()) ? displayName : command;
        this.runAsConsole = runAsConsole;
    }

    @Override
    public void apply(Player player, String skillId, int milestoneLevel) {
        MinecraftServer server = player.m_20194_();
        // With no server, apply silently does nothing.
        if (server == null) {
            return;
        }
        String resolved = command.replace("{player}", player.m_7755_().getString());
        // Console mode takes m_129893_ raised to level 4; otherwise m_20203_ of the player is the
        // source, so the player's own standing limits the command.
        CommandSourceStack source = runAsConsole
                ? server.m_129893_().m_81325_(4)
                : player.m_20203_();
        // Logged at debug level with the command already resolved.
        LOGGER.debug("Running reward command '{}' for skill '{}' level {}", resolved, skillId, milestoneLevel);
        server.m_129892_().m_230957_(source, resolved);
    }

    @Override
    public RewardType getType() {
        return RewardType.COMMAND;
    }

    @Override
    public String getDescription() {
        return "Command: " + displayName;
    }

    @Override
    public boolean isPersistent() {
        // false, as for the item and money rewards.
        return false;
    }

    public String getDisplayName() {
        return displayName;
    }
}
