/*
 * Measures combat XP per kill by reading Steve's total from /skills show before and after each
 * kill. The tests run in order because the second one rewrites combat.json and reloads it, which
 * would change every value the first expects. Alex joins at start so that a player kill has a
 * named victim.
 */
package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Kills pay combat XP by combat.json's combat_xp rules (expected values from calculateCombatKillXp). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CombatXpTest {
    /**
     * Captures the XP total from the combat line of /skills show.
     */
    private static final Pattern COMBAT_XP = Pattern.compile("Combat: §7Level §a\\d+ §7\\(§b(\\d+) XP");

    @BeforeAll
    static void start() {
        Play.start();
        Play.run("join Alex", "as Steve");
    }

    private static int xp() {
        Matcher m = COMBAT_XP.matcher(Play.run("/skills show"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /**
     * Gives the XP from one kill script as the difference of two show readings, so it counts only
     * XP credited before the second reading.
     */
    private static int gain(String kill) {
        int before = xp();
        Play.run(kill);
        return xp() - before;
    }

    @Test
    @Order(1)
    void killsPayByEntityHealthCategoryNameAndBounds() {
        assertEquals(22, gain("kill minecraft:zombie")); // 10 + 20*0.5, hostile +2
        Play.run("tick 60");
        // After 22 + 22 = 44 XP the bar shows 12 XP to level 2, which sits at 56.
        assertTrue(Play.run("kill minecraft:zombie", "tick").contains("[actionbar] Steve: §a+22 XP  §8|  §712 XP until Level 2"));

        // With 40 health: 10 + 40 * 0.5 + 2 = 32.
        assertEquals(32, gain("kill minecraft:zombie health=40"));
        assertEquals(71, gain("kill minecraft:zombie name=johnny")); // (10+10+25+2+10)*1.25, name case-insensitive
        assertEquals(40, gain("kill minecraft:zombie name=Bob")); // (22+10)*1.25
        assertEquals(2, gain("kill minecraft:cow baby")); // 7 *0.5 passive *0.5 baby = 1.75
        assertEquals(12, gain("kill minecraft:villager")); // default 2 + 10, neither hostile nor passive
        assertEquals(800, gain("kill minecraft:ender_dragon")); // #forge:bosses 200 + 100, (300+100)*2
        assertEquals(704, gain("kill minecraft:warden")); // boss by type: (2+250+100)*2
        assertEquals(1000, gain("kill minecraft:ender_dragon name=Johnny")); // 1075 capped by maximum_xp
        assertEquals(22, gain("kill minecraft:zombie pet")); // the tamed wolf's kill counts for Steve
        assertEquals(60, gain("kill minecraft:player name=Alex")); // player_xp 50 + 10
    }

    @Test
    @Order(2)
    void editedRulesApplyMinimumAndSwitchOffPlayerAndPetKills() throws IOException {
        // Each replace switches one rule: health XP off, player and pet kills unpaid, minimum 5.
        // If a pattern does not match, that rule stays unchanged without any error.
        String json = Files.readString(Play.CONFIG.resolve("combat.json"))
                .replace("\"include_health_xp\": true", "\"include_health_xp\": false")
                .replace("\"award_player_kills\": true", "\"award_player_kills\": false")
                .replace("\"award_tamed_pet_kills\": true", "\"award_tamed_pet_kills\": false")
                .replace("\"minimum_xp\": 1", "\"minimum_xp\": 5");
        Play.write(Play.CONFIG.resolve("combat.json"), json);
        Play.run("/skills reload");

        assertEquals(5, gain("kill minecraft:chicken")); // 1*0.5 rounds to 1, raised to the minimum
        assertEquals(0, gain("kill minecraft:chicken baby")); // 0.25 rounds to 0: no minimum
        assertEquals(0, gain("kill minecraft:zombie pet"));
        assertEquals(0, gain("kill minecraft:player name=Alex"));
    }
}
