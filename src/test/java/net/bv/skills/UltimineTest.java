/*
 * Checks vein mining through the console's ultimine command. Without the ultimine ability nothing
 * is broken; with it, the selection is capped at a block count and XP is paid per block by the
 * mod's rules. Blocks are laid out with square, and XP is read straight from the server
 * capability. The second test checks that ultimined crops pay farming XP once. It also checks that
 * an ultimine of blocks that pay nothing leaves no marks that stop those positions paying later.
 */
package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** FTB Ultimine vein mining needs the ultimine ability, is capped by its level and pays XP by the rules. */
class UltimineTest {
    @BeforeAll
    static void start() {
        Play.start();
    }

    @Test
    void veinMineNeedsTheAbilityAndIsCutToItsLevel() {
        Play.run("join Alex");
        // A 5x5 stone square at x 0 to 4 and z 0 to 4 makes 25 blocks, more than the cap of 18.
        Play.run(square("minecraft:stone", 0, 0, 5).toArray(String[]::new));
        String out = Play.run("ultimine 0 64 0");
        assertTrue(out.contains("[chat] Alex: §cYou need to unlock Ultimine first."), out);
        assertFalse(out.contains("[break] minecraft:stone"), out);

        // Level 1 sets mining XP to 20, which stoneXp below subtracts.
        Play.run("/skills setlevel Alex mining 1", "tick");
        out = Play.run("ultimine 0 64 0 1", "tick");
        // The 25 connected stone are cut to 18, and exactly 18 break.
        assertTrue(out.contains("[ultimine] 18 blocks selected"), out);
        assertEquals(18, Play.lines(out, "[break] minecraft:stone").size(), out);
        int stoneXp = xp("Alex", "mining") - 20;
        // At a full 1 XP each, the 18 stone would pay 18. The range 1 to 17 accepts the reduced
        // pay without depending on how it rounds.
        assertTrue(stoneXp > 0 && stoneXp < 18, "common blocks pay for about half: " + stoneXp);

        // broken before a tick trims the selection: the break count stops it at 18
        Play.run(square("minecraft:stone", 0, 20, 5).toArray(String[]::new));
        out = Play.run("ultimine 0 64 20", "tick");
        assertEquals(18, Play.lines(out, "[break] minecraft:stone").size(), out);
        assertTrue(out.contains("§eReached max Ultimine blocks (18) for your current rank."), out);

        // coal ore is not a common block: each of the 3 pays its 5 XP
        Play.run("set minecraft:coal_ore 0 64 10", "set minecraft:coal_ore 1 64 10", "set minecraft:coal_ore 2 64 10");
        int before = xp("Alex", "mining");
        Play.run("ultimine 0 64 10", "tick");
        // Three coal ore at 5 XP each give 3 * 5 = 15.
        assertEquals(15, xp("Alex", "mining") - before);
    }

    @Test
    void ultiminedCropsPayFarmingOnceAndCommonBlocksLeaveNoMarks() {
        Play.run("as Steve", "/skills setlevel Steve mining 1", "tick",
                "set minecraft:wheat 20 64 0 7", "set minecraft:wheat 21 64 0 7", "set minecraft:wheat 22 64 0 3");
        int farming = xp("Steve", "farming");
        Play.run("ultimine 20 64 0", "tick");
        // The three wheat pay 8 farming XP in total for the single ultimine.
        assertEquals(8, xp("Steve", "farming") - farming);

        // cobblestone pays no mining XP; its ultimine must not keep positions from paying later
        Play.run(square("minecraft:cobblestone", 30, 0, 3).toArray(String[]::new));
        Play.run("ultimine 30 64 0", "tick");
        int mining = xp("Steve", "mining");
        List<String> again = new ArrayList<>();
        for (String set : square("minecraft:stone", 30, 0, 3)) {
            again.add(set);
            again.add(set.replace("set minecraft:stone", "break"));
        }
        Play.run(again.toArray(String[]::new));
        // Nine stone, each set and broken by hand where the cobblestone ultimine ran, pay 1 XP
        // each, so 9.
        assertEquals(9, xp("Steve", "mining") - mining);
    }

    /**
     * Emits one set line per position of a size-by-size square with its corner at x0, z0 and y
     * fixed at 64. x is the outer loop and z varies fastest.
     */
    private static List<String> square(String block, int x0, int z0, int size) {
        List<String> lines = new ArrayList<>();
        for (int x = x0; x < x0 + size; x++) {
            for (int z = z0; z < z0 + size; z++) {
                lines.add("set " + block + " " + x + " 64 " + z);
            }
        }
        return lines;
    }

    private static int xp(String player, String skill) {
        // Gives -1 when the capability is absent, so the XP differences fail instead of throwing.
        return ServerLifecycleHooks.getCurrentServer().m_6846_().getPlayerByName(player)
                .getCapability(SkillCapabilityProvider.PLAYER_SKILLS).map(skills -> skills.getXp(skill)).orElse(-1);
    }
}
