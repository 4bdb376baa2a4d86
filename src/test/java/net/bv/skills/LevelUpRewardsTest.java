/*
 * Runs in order on Steve. The first test makes one kill pay 1000 combat XP and checks each crossed
 * level's chat lines, toasts, recipes, inventory and the synced client capability. The second
 * doubles the level curve in combat.json so Steve falls to level 8. It then checks that climbing
 * back past level 9 pays nothing new until an admin resets his XP.
 */
package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Crossing levels applies each level's rewards once, with chat lines, toasts and a client sync. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LevelUpRewardsTest {
    @BeforeAll
    static void start() {
        Play.start();
    }

    @Test
    @Order(1)
    void oneBigGainPaysEveryCrossedLevel() {
        String out = Play.run("kill minecraft:ender_dragon name=Johnny"); // 1000 combat XP: levels 1..13
        // One Skill Up line per level from 1 to 13.
        assertEquals(13, Play.lines(out, "[chat] Steve: §6§l[Skill Up] §eCombat").size());
        assertTrue(out.contains("[chat] Steve: §6§l[Skill Up] §eCombat §7reached §aLevel 13"));
        assertTrue(out.contains("[chat] Steve: §8[§dRewards§8] §eSharpness III, Looting II, 2 Golden Apples, Show Combat Buffs, 10 Emeralds"));
        assertTrue(out.contains("[toast] Steve: Skill Up! | Combat | Lv 4 | Diamond Sword, Life Steal I, 4 Emeralds"));
        assertTrue(out.contains("[chat] Steve: §8[§dRewards§8] §eIron Sword, Critical Strike I, 2 Emeralds"));
        assertTrue(Play.run("recipes").contains("minecraft:iron_sword, minecraft:shield"));
        assertTrue(out.contains("[chat] Steve: §6§l[Item Unlocked] §eDiamond Chestplate"));
        assertEquals(1, Play.lines(out, "[chat] Steve: §6§lSteve's Active Buffs:").size()); // the level 10 command
        // reward_ranges money 1 + (level - 1) for levels 2..10; item reward at 10
        assertEquals("[inventory] slot 0: 54 minecraft:emerald\n[inventory] slot 1: 2 minecraft:golden_apple", Play.run("inv"));

        // Reads the capability from the client's own player, so the assertions below check what
        // the server synced.
        SkillCapabilityProvider.PlayerSkills client = Minecraft.m_91087_().f_91074_
                .getCapability(SkillCapabilityProvider.PLAYER_SKILLS).resolve().orElseThrow();
        assertEquals(1000, client.getXp("combat"));
        assertEquals(13, client.getLevel("combat"));
        assertEquals(Map.of("SHARPNESS", 3, "LOOTING", 2, "PROTECTION", 2, "POWER", 1, "FEATHER_FALLING", 1),
                client.getAllEnchantmentBuffs());
        assertEquals(Map.of("crit_chance", 2, "life_steal", 1, "execute", 1, "adrenaline", 1), client.getAllAbilities());
    }

    @Test
    @Order(2)
    void recrossingALevelPaysOnlyAfterAnAdminLowersIt() throws IOException {
        String json = Files.readString(Play.CONFIG.resolve("combat.json")).replace("\"multiplier\": 20", "\"multiplier\": 40");
        Play.write(Play.CONFIG.resolve("combat.json"), json);
        Play.run("/skills reload"); // 1000 XP is now level 8 (level 9 needs 1080)

        String out = Play.run("kill minecraft:zombie name=Johnny", "kill minecraft:zombie"); // +71 +22: level 9 again
        assertTrue(out.contains("[chat] Steve: §6§l[Skill Up] §eCombat §7reached §aLevel 9"));
        // Level 9 was already received before the reload lowered it, so no items are given.
        assertFalse(out.contains("[inventory]"), out);
        assertTrue(Play.run("inv").startsWith("[inventory] slot 0: 54 minecraft:emerald"));

        Play.run("/skills setxp Steve combat 0");
        out = Play.run("/skills setxp Steve combat 1093"); // lowering cleared the received levels: 2..9 pay again
        // Level 9's money reward is 1 + (9 - 1) = 9 emeralds.
        assertTrue(out.contains("[inventory] Steve +9 minecraft:emerald"));
        // Levels 2 to 9 add 2 + 3 + ... + 9 = 44 emeralds to the 54, and 98 = a full stack of 64
        // plus 34 in slot 2.
        assertTrue(Play.run("inv").startsWith("[inventory] slot 0: 64 minecraft:emerald\n[inventory] slot 1: 2 minecraft:golden_apple\n[inventory] slot 2: 34 minecraft:emerald"));
    }
}
