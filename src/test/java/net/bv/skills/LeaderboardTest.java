/*
 * Builds leaderboards from players who join, gain XP and leave, so saved offline data is ranked
 * alongside online players. The two tests share one server, and board drops the Fisher players
 * that the other test leaves behind.
 */
package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /skills leaderboard ranks online and saved offline players; hide/unhide/hidden keep one off a board. */
class LeaderboardTest {
    @BeforeAll
    static void start() {
        Play.start();
    }

    /** The board's entries, without the other test's players. */
    private static List<String> board(String output) {
        // Keeps ranked lines of the form "N. name" and skips Fisher entries.
        return Play.lines(output, "[chat] Steve: §").stream()
                .filter(line -> line.matches(".*§.\\d+\\. .*") && !line.contains("[Fisher")).toList();
    }

    @Test
    void ranksOnlineAndOfflinePlayersAndLeavesHiddenOnesOut() {
        Play.run("join Alex", "/skills setxp Alex mining 50", "leave",
                "join Bob", "/skills setxp Bob mining 30", "/skills hide mining", "leave",
                "as Steve", "/skills setxp Steve mining 40");
        String out = Play.run("/skills leaderboard mining");
        assertTrue(out.contains("[chat] Steve: §6§l=== Mining Leaderboard ==="));
        assertEquals(List.of("[chat] Steve: §71. §f[Alex] §7| §f50 XP §7| §7Level 1",
                "[chat] Steve: §a2. §e[Steve] §7| §b40 XP §7| §aLevel 1"), board(out));

        out = Play.run("/skills hide mining", "/skills hidden", "/skills leaderboard mining");
        assertTrue(out.contains("[chat] Steve: §6§lHidden leaderboard skills: §emining"));
        assertEquals(List.of("[chat] Steve: §71. §f[Alex] §7| §f50 XP §7| §7Level 1"), board(out));
        // Hiding himself removes Steve from the list, but he is still shown his own XP and level.
        assertTrue(out.contains("[chat] Steve: §8Your entry is currently hidden for this skill. §7[§b40 XP§7 | §aLevel 1§7]"));

        // Steve unhides, then Bob rejoins and unhides, so all three appear ordered by XP.
        out = Play.run("/skills unhide mining", "/skills hidden", "join Bob", "/skills hidden", "/skills unhide mining",
                "as Steve", "/skills leaderboard mining");
        assertTrue(out.contains("[chat] Steve: §7You have no hidden leaderboard skills."));
        assertTrue(out.contains("[chat] Bob: §6§lHidden leaderboard skills: §emining"));
        assertEquals(List.of("[chat] Steve: §71. §f[Alex] §7| §f50 XP §7| §7Level 1",
                "[chat] Steve: §a2. §e[Steve] §7| §b40 XP §7| §aLevel 1",
                "[chat] Steve: §73. §f[Bob] §7| §f30 XP §7| §7Level 1"), board(out));

        out = Play.run("/skills leaderboard foo", "/skills hide foo", "console /skills leaderboard mining",
                "console /skills hidden");
        // leaderboard and hide word an unknown skill differently.
        assertTrue(out.contains("[chat] Steve: §cUnknown skill: foo"));
        assertTrue(out.contains("[chat] Steve: §cSkill not found: foo"));
        // From the console both commands refuse, each with its own message.
        assertTrue(out.contains("[server] §cThis command must be run by a player!"));
        assertTrue(out.contains("[server] §cThis command can only be used by players"));
    }

    @Test
    void topTenThenOwnRankBelowTheLine() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Ten players with 100 to 109 farming XP fill the top ten.
            lines.addAll(List.of("join Fisher" + i, "/skills setxp Fisher" + i + " farming " + (100 + i), "leave"));
        }
        lines.addAll(List.of("as Steve", "/skills setxp Steve farming 5", "/skills leaderboard farming"));
        String out = Play.run(lines.toArray(String[]::new));
        List<String> board = Play.lines(out, "[chat] Steve: §").stream().filter(line -> line.matches(".*§.\\d+\\. .*")).toList();
        // Ten ranked lines plus Steve's own rank, which is shown below the separator.
        assertEquals(11, board.size());
        assertEquals("[chat] Steve: §71. §f[Fisher9] §7| §f109 XP §7| §7Level 3", board.get(0));
        assertTrue(out.contains("[chat] Steve: §8-----------------------\n"
                + "[chat] Steve: §a11. §e[Steve] §7| §b5 XP §7| §aLevel 0"));
    }
}
