/*
 * Drives the /skills admin commands through Play scripts on one shared server and checks both the
 * chat lines they print and the skill capability they leave on players. Players such as Steve
 * persist from one test to the next.
 */
package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** /skills setxp|setlevel|show|buffs|reload, permission level 2, unknown skills. */
class AdminCommandsTest {
    @BeforeAll
    static void start() {
        Play.start();
    }

    /**
     * Reads the named online player's PlayerSkills capability; orElse(null) gives null when the
     * player has none.
     */
    static SkillCapabilityProvider.PlayerSkills skills(String name) {
        return ServerLifecycleHooks.getCurrentServer().m_6846_().getPlayerByName(name)
                .getCapability(SkillCapabilityProvider.PLAYER_SKILLS).orElse(null);
    }

    @Test
    void setLevelCatchesUpRewardsGoingUpAndRebuildsThemGoingDown() {
        String up = Play.run("as Steve", "/skills setlevel Steve mining 5");
        // Jumping from 0 to 5 prints one Skill Up line per crossed level, five in all.
        assertEquals(5, Play.lines(up, "[chat] Steve: §6§l[Skill Up] §eMining").size());
        assertTrue(up.contains("[chat] Steve: §aSet Steve's mining level: §e0 >>> 5 §a(223 XP)"));
        // Level 5's buffs and abilities are the sum of the rewards for levels 1 to 5.
        assertEquals(Map.of("EFFICIENCY", 2, "FORTUNE", 1, "UNBREAKING", 1), skills("Steve").getAllEnchantmentBuffs());
        assertEquals(Map.of("ultimine", 3), skills("Steve").getAllAbilities());

        String down = Play.run("/skills setlevel Steve mining 2", "/skills buffs");
        assertTrue(down.contains("§aSet Steve's mining level: §e5 >>> 2 §a(56 XP)"));
        // The lines are sorted because their order is not asserted; only the two buffs from levels
        // 1 and 2 remain.
        assertEquals(java.util.List.of("[chat] Steve: §eEFFICIENCY §aI", "[chat] Steve: §eUNBREAKING §aI"),
                Play.lines(down, "[chat] Steve: §e").stream().sorted().toList());
        // Going down rebuilds the buffs from scratch: FORTUNE, the second EFFICIENCY and ultimine
        // above 1 from levels 3 to 5 are gone.
        assertEquals(Map.of("EFFICIENCY", 1, "UNBREAKING", 1), skills("Steve").getAllEnchantmentBuffs());
        assertEquals(Map.of("ultimine", 1), skills("Steve").getAllAbilities());

        // received rewards were cleared going down: level 3 pays again
        String again = Play.run("/skills setxp Steve mining 103", "/skills show");
        // 103 XP crosses level 3 again, and the show line puts level 4 at 103 + 57 = 160 XP.
        assertTrue(again.contains("§aSet Steve's mining XP: §e56 >>> 103 §a(Level 2 >>> 3)"));
        assertTrue(again.contains("[chat] Steve: §6§l[Skill Up] §eMining §7reached §aLevel 3"));
        assertTrue(again.contains("[chat] Steve: §eMining: §7Level §a3 §7(§b103 XP§7, §e57 XP §7to next)"));
    }

    @Test
    void unknownSkillsAndPermissionLevelTwo() {
        String out = Play.run("as Steve", "/skills setxp Steve foo 3", "/skills setlevel Steve foo 3");
        // Both setxp and setlevel reject the unknown skill with the same message.
        assertEquals(2, Play.lines(out, "[chat] Steve: §cSkill not found: foo").size());

        out = Play.run("join Dave", "deop Dave", "/skills setlevel Dave combat 2", "/skills show Steve",
                "/skills buffs Steve", "/skills reload", "/skills show", "/skills buffs");
        // As a deopped player, Dave fails four commands: setlevel, show and buffs on another
        // player, and reload. His own show and buffs still work.
        assertEquals(4, Play.lines(out, "[chat] Dave: Incorrect argument for command").size());
        assertEquals(0, skills("Dave").getXp("combat"));
        assertTrue(out.contains("[chat] Dave: §6§lDave's Skills:"));
        assertTrue(out.contains("[chat] Dave: §eDave §7has no active buffs"));

        // The console may set levels and query a named player, but show without a target needs a
        // player; Dave's combat 2 buffs print SHARPNESS I.
        out = Play.run("console /skills setlevel Dave combat 2", "console /skills show", "console /skills buffs Dave",
                "as Steve");
        assertTrue(out.contains("[server] §aSet Dave's combat level: §e0 >>> 2 §a(56 XP)"));
        assertTrue(out.contains("[server] §cThis command can only be used by players"));
        assertTrue(out.contains("[server] §eSHARPNESS §aI"));
    }

    @Test
    void reloadTakesHandEditsAndSkipsFilesWithoutId() throws Exception {
        Play.run("join Erin", "/skills setlevel Erin fishing 1");
        assertEquals(1, skills("Erin").getEnchantmentBuff("LURE"));
        Path fishing = Play.CONFIG.resolve("fishing.json");
        Play.write(fishing, Files.readString(fishing).replace("\"name\": \"Fishing\"", "\"name\": \"Angling\"")
                .replace("{ \"type\": \"lure\", \"level\": 1 }", "{ \"type\": \"lure\", \"level\": 4 }"));
        // A skill file without an id has to be skipped on reload, so the skill count stays at 4.
        Play.write(Play.CONFIG.resolve("broken.json"), "{ \"name\": \"Broken\", \"xp_values\": {} }");

        String out = Play.run("/skills reload", "/skills show", "as Steve");
        assertTrue(out.contains("[chat] Erin: §aReloaded BV Skills successfully! §7Skills: §e4§7"));
        assertTrue(out.contains("[chat] Erin: §eAngling: §7Level §a1"));
        // Reload reapplies the edited reward to a player already at that level, so LURE goes from
        // 1 to 4.
        assertEquals(4, skills("Erin").getEnchantmentBuff("LURE"));
    }
}
