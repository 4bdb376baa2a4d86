/*
 * Checks that skill data survives saving and login, a reload of the reward config, death and
 * respawn, a dimension change, and a full restart of the console program. Server-side values are
 * read from the capability of a player found by name. Client-side values come from the local
 * client player's capability, so equal values on both sides show that a sync arrived. The last
 * test runs host.Console twice as separate Java processes in one temporary folder, so the second
 * run can only see what the first left on disk.
 */
package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Skills saved with the player, loaded at login, kept through death and dimension change, with rebuilds and syncs. */
class PersistenceTest {
    @BeforeAll
    static void start() {
        Play.start();
    }

    private static ServerPlayer player(String name) {
        return ServerLifecycleHooks.getCurrentServer().m_6846_().getPlayerByName(name);
    }

    private static SkillCapabilityProvider.PlayerSkills skills(String name) {
        // orElse(null) gives null when the capability is absent, so a missing capability fails the
        // assertions with a NullPointerException rather than a wrong value.
        return player(name).getCapability(SkillCapabilityProvider.PLAYER_SKILLS).orElse(null);
    }

    private static SkillCapabilityProvider.PlayerSkills client() {
        // The local client player's copy; the tests compare it with the server's copy to see that
        // a sync reached the client.
        return Minecraft.m_91087_().f_91074_.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).orElse(null);
    }

    @Test
    void skillsAreSavedInPlayerDataAndLoadedAtLogin() throws Exception {
        // After the relog, the values asserted below must have come through the save and the next
        // login.
        Play.run("as Steve", "/skills setlevel Steve mining 3", "/skills hide mining", "relog");
        Path file = Path.of("world", "playerdata", player("Steve").m_20148_() + ".dat");
        try (InputStream in = Files.newInputStream(file)) {
            // The capability is stored in the player's .dat file under ForgeCaps, keyed
            // bvskills:skills, with XP per skill in a skills_xp compound.
            CompoundTag caps = NbtIo.m_128939_(in).m_128469_("ForgeCaps").m_128469_("bvskills:skills");
            // Level 3 is stored as its threshold XP: the truncation of 20 * 3^1.5 = 103.92 is 103.
            assertEquals(103, caps.m_128469_("skills_xp").m_128451_("mining"));
        }
        assertEquals(103, skills("Steve").getXp("mining"));
        assertEquals(3, skills("Steve").getLevel("mining"));
        assertTrue(skills("Steve").isSkillHidden("mining"));
        // These are the enchantment buffs from the mining rewards up to level 3; level 4's
        // Efficiency II is not yet reached.
        Map<String, Integer> buffs = Map.of("EFFICIENCY", 1, "FORTUNE", 1, "UNBREAKING", 1);
        assertEquals(buffs, skills("Steve").getAllEnchantmentBuffs());
        assertEquals(103, client().getXp("mining"));
        assertEquals(buffs, client().getAllEnchantmentBuffs());
        // The client also holds the abilities, here ultimine at level 2.
        assertEquals(Map.of("ultimine", 2), client().getAllAbilities());
    }

    @Test
    void loginRebuildsBuffsFromTheCurrentRewards() throws Exception {
        // Alex gets combat level 1, whose reward is Sharpness 1, then leaves so that the next join
        // starts from saved data.
        Play.run("join Alex", "/skills setlevel Alex combat 1", "leave", "as Steve");
        Path combat = Play.CONFIG.resolve("combat.json");
        // Alex's saved XP does not change here. A Sharpness of 3 after the rejoin therefore shows
        // that buffs are rebuilt from the reloaded rewards, not restored as saved.
        Play.write(combat, Files.readString(combat).replaceFirst("\"sharpness\", \"level\": 1", "\"sharpness\", \"level\": 3"));
        Play.run("/skills reload", "join Alex");
        assertEquals(3, skills("Alex").getEnchantmentBuff("SHARPNESS"));
        assertEquals(3, client().getEnchantmentBuff("SHARPNESS"));
        Play.run("leave");
    }

    @Test
    void deathRespawnAndDimensionChangeKeepSkillsRebuildAndSync() {
        // Farming level 2 is 56 XP, and its reward is bonus_yield 1; both must still be present
        // after die and respawn.
        Play.run("join Carl", "/skills setlevel Carl farming 2", "die", "respawn");
        assertEquals(56, skills("Carl").getXp("farming"));
        assertEquals(56, client().getXp("farming"));
        Map<String, Integer> abilities = skills("Carl").getAllAbilities();
        assertEquals(Map.of("bonus_yield", 1), abilities);
        assertEquals(abilities, client().getAllAbilities());

        // stale copies: the dimension change rebuilds the server's and syncs the client's
        skills("Carl").setEnchantmentBuff("SHARPNESS", 9);
        client().clearAllAbilities();
        String out = Play.run("give minecraft:diamond_pickaxe", "dim minecraft:the_nether", "status", "inv");
        // No farming reward gives Sharpness, so 0 shows that the server rebuilt Carl's buffs. The
        // client's cleared abilities coming back shows that the dimension change also synced them.
        assertEquals(0, skills("Carl").getEnchantmentBuff("SHARPNESS"));
        assertEquals(abilities, client().getAllAbilities());
        // a locked item in hand is moved out of it
        assertTrue(out.contains("[inventory] slot 1: 1 minecraft:diamond_pickaxe"), out);
        // The output has no MAINHAND entry, so nothing is reported in the main hand after the
        // move.
        assertTrue(!out.contains("MAINHAND"), out);
    }

    @Test
    void playersOnlineWhenTheConsoleInputEndsAreSavedForTheNextStart() throws Exception {
        Path folder = Files.createTempDirectory("bvskills");
        // The first run sets XP for Steve and for Alex, who joins, and then its input ends with no
        // explicit leave. Values seen in the second run can therefore only come from the save made
        // when input ended.
        console(folder, "/skills setxp Steve mining 300\njoin Alex\n/skills setxp Alex combat 60\n");
        String out = console(folder, "join Alex\n/skills show Alex\nas Steve\n/skills show Steve\n");
        // 60 combat XP is level 2 because 56 <= 60 < 103. 300 mining XP is level 6 because 20 *
        // 6^1.5 = 293.9 and 20 * 7^1.5 = 370.4.
        assertTrue(out.contains("[chat] Alex: §eCombat: §7Level §a2 §7(§b60 XP"), out);
        assertTrue(out.contains("[chat] Steve: §eMining: §7Level §a6 §7(§b300 XP"), out);
    }

    /** Starts the console program in the game folder, types the input and returns what it showed. */
    private static String console(Path folder, String input) throws Exception {
        // Runs the tests' own Java and class path with the temporary folder as working directory,
        // so the game's world and config folders are created there. Stderr is merged into stdout
        // so that one read collects everything.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "host.Console")
                .directory(folder.toFile()).redirectErrorStream(true).start();
        // Closing the stream gives the console end of input after the typed lines.
        try (OutputStream typed = process.getOutputStream()) {
            typed.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // All output is read before waitFor, so the child cannot block on a full output pipe while
        // this thread waits for it to exit.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }
}
