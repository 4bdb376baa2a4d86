/*
 * Drives the client screens with console mouse commands on a 640x360 GUI and reads back each text
 * the screen drew, with its coordinates. Server commands change Steve's skills, the sync fills the
 * client's capability, and the screen shows that client copy. The first test checks the client
 * values, then walks from the inventory's skills button through the skill list, the reward path
 * and buff tabs, and back with Done and escape.
 */
package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** SkillSyncPacket fills the client's copy; inventory button, SkillsScreen tabs, Done back to the inventory. */
class SkillsScreenTest {
    // GUI 640x360: skills button at 410,97; tabs at y 47 from x 233 / 311 / 389; mining (4th skill) at 123,161; Done at 475,299
    private static final String OPEN = "click 415 102";
    /**
     * Clicks inside the mining row, the fourth skill in the list.
     */
    private static final String MINING = "click 130 165";

    @BeforeAll
    static void start() {
        Play.start();
    }

    private static SkillCapabilityProvider.PlayerSkills client() {
        return Minecraft.m_91087_().f_91074_.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).orElse(null);
    }

    @Test
    void screenShowsTheClientsSyncedSkillsRewardsAndBuffs() {
        // Level 3 is 103 XP, and the sync must reach the client before the next lines read it.
        Play.run("/skills setlevel Steve mining 3");
        assertEquals(103, client().getXp("mining"));
        assertEquals(3, client().getLevel("mining"));
        assertEquals(Map.of("EFFICIENCY", 1, "FORTUNE", 1, "UNBREAKING", 1), client().getAllEnchantmentBuffs());

        String out = Play.run("inventory", OPEN, MINING, "screen");
        assertTrue(out.contains("[screen] text 145,166 \"Mining\"\n[screen] text 197,166 \"3\""), out);
        assertTrue(out.contains("[screen] text 457,99 \"Level 3\""));
        // Level 3 starts at 103 and level 4 at the truncation of 20 * 4^1.5 = 160, so the level
        // spans 57 XP and Steve is at 0 of it.
        assertTrue(out.contains("[screen] text 227,183 \"103 total XP\"\n[screen] text 343,183 \"0/57 in this level\""));
        assertTrue(out.contains("[screen] text 251,217 \"Lv 4 - Efficiency II\""));
        assertTrue(out.contains("[screen] text 125,296 \"Mining | Lv 3 | XP 103 | In Level 0/57 | Next in 57\""));

        // Scrolling one step down the reward list puts level 4's other reward, the emeralds, where
        // Efficiency II was.
        out = Play.run("scroll 300 230 -1", "screen");
        assertTrue(out.contains("[screen] text 251,217 \"Lv 4 - 4 Emeralds\""), out);

        // The second tab is the reward path, which marks each level Unlocked, Current or Locked
        // relative to level 3.
        out = Play.run("click 320 50", "screen");
        assertTrue(out.contains("[screen] text 225,91 \"Mining Reward Path\""));
        assertTrue(out.contains("[screen] text 249,107 \"Lv 1\"\n[screen] text 281,107 \"Unlocked\""));
        assertTrue(out.contains("[screen] text 249,211 \"Lv 3\"\n[screen] text 281,211 \"Current\""));
        out = Play.run("scroll 300 150 -1", "screen");
        assertTrue(out.contains("[screen] text 249,237 \"Lv 4\"\n[screen] text 281,237 \"Locked\""), out);

        // The third tab lists buffs in one column and abilities in a second column at x 393.
        out = Play.run("click 400 50", "screen");
        for (String line : new String[] {"249,106 \"Efficiency I\"", "249,124 \"Fortune I\"", "249,142 \"Unbreaking I\"",
                "393,106 \"Ultimine II\""}) {
            assertTrue(out.contains("[screen] text " + line), line);
        }

        // Done and escape both lead back to the inventory screen.
        assertTrue(Play.run("click 490 305", "screen").contains("[screen] text 240,103 \"Inventory\""));
        assertTrue(Play.run(OPEN, "escape", "screen").contains("[screen] text 240,103 \"Inventory\""));
    }

    @Test
    void syncClearsWhatTheServerTookAway() {
        // Fishing level 2 gives the client the double_rewards ability and a Lure buff.
        Play.run("/skills setlevel Steve fishing 2");
        assertEquals(1, client().getAbilityLevel("double_rewards"));
        assertEquals(1, client().getEnchantmentBuff("LURE"));
        // Mining is zeroed as well, so no buff or ability from it can remain and the empty maps
        // must be the full result.
        Play.run("/skills setxp Steve fishing 0", "/skills setxp Steve mining 0");
        assertEquals(Map.of(), client().getAllEnchantmentBuffs());
        assertEquals(Map.of(), client().getAllAbilities());
        String out = Play.run("inventory", OPEN, "click 400 50", "screen");
        // With both maps empty, the buffs tab shows its two placeholder texts.
        assertTrue(out.contains("\"No active buffs\"") && out.contains("\"No abilities\""), out);
    }
}
