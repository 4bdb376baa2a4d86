/*
 * Starts with farming effects forced on at level 1. Bonus yield always adds exactly 2, a golden
 * crop always drops, and growth speed fires every tick with 500 attempts within 1 block. The tests
 * break crops at fixed positions and compare the action bar and drop lines.
 */
package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Farming XP for ripe crops and naturally grown column segments; bonus_yield, golden_crop, growth_speed. */
class FarmingTest {
    @BeforeAll
    static void start() {
        Play.start("skill_effects.json", """
                {"farming": {"bonus_yield_chance": {"1": 1.0}, "bonus_yield_extra_min": {"1": 2},
                  "bonus_yield_extra_max": {"1": 2}, "golden_crop_chance": {"1": 1.0},
                  "growth_speed_interval_ticks": {"1": 1}, "growth_speed_attempts": {"1": 500},
                  "growth_speed_radius": {"1": 1}, "growth_speed_proc_chance": {"1": 1.0}}}""");
    }

    @Test
    void ripeCropPays() {
        String out = Play.run("as Steve", "set minecraft:wheat 20 64 0 7", "break 20 64 0", "tick");
        // Wheat at age 7 pays 4, leaving 16 of the 20 needed for level 1.
        assertEquals(List.of("[actionbar] Steve: §a+4 XP  §8|  §716 XP until Level 1"), Play.lines(out, "[actionbar]"));
    }

    @Test
    void unripePaysNothingTagPaysAndColumnsPayPerGrownSegment() {
        Play.run("join Alex");
        // Age 6 wheat and a cane block placed by a player both pay nothing.
        String none = Play.run("set minecraft:wheat 21 64 0 6", "break 21 64 0",
                "place minecraft:sugar_cane 22 64 0", "break 22 64 0", "tick");
        assertEquals(List.of(), Play.lines(none, "[actionbar]"));
        // beetroots by #minecraft:crops (3); the cane spot above is natural again (2)
        String tagged = Play.run("set minecraft:beetroots 21 64 0 3", "break 21 64 0",
                "set minecraft:sugar_cane 22 64 0", "break 22 64 0", "tick");
        // Beetroots 3 + cane 2 = 5, leaving 15 to level 1.
        assertEquals(List.of("[actionbar] Alex: §a+5 XP  §8|  §715 XP until Level 1"), Play.lines(tagged, "[actionbar]"));
        // placed cane with two grown segments: 2 x 2, and three drops
        String cane = Play.run("place minecraft:sugar_cane 23 64 0", "grow 23 64 0", "grow 23 64 0",
                "break 23 64 0", "tick");
        assertEquals(3, Play.lines(cane, "[drop] 1 minecraft:sugar_cane").size());
        // 4 more puts Alex at 9, which is 11 short of 20.
        assertEquals(List.of("[actionbar] Alex: §a+4 XP  §8|  §711 XP until Level 1"), Play.lines(cane, "[actionbar]"));
    }

    @Test
    void abilitiesDropExtraAndGrowNearbyCrops() {
        Play.run("join Bob", "/skills setlevel Bob farming 4");
        String harvest = Play.run("set minecraft:wheat 30 64 0 7", "break 30 64 0");
        // Only drop lines printed before the break line are compared.
        assertEquals(List.of("[drop] 2 minecraft:wheat at 30.5 64.5 0.5", "[drop] 1 minecraft:bread at 30.5 64.5 0.5"),
                Play.lines(harvest.substring(0, harvest.indexOf("[break]")), "[drop]"));
        // Bob stands at 0 0 0: growth_speed ripens the carrots within 1 block only
        String grown = Play.run("set minecraft:carrots 1 0 1 0", "set minecraft:carrots 3 0 3 0", "tick 3",
                "break 3 0 3", "break 1 0 1", "tick");
        // Only one carrot, the one within radius 1 of Bob, is ripe when broken; the carrot at 3 0
        // 3 yields a single carrot.
        assertEquals(List.of("[actionbar] Bob: §a+4 XP  §8|  §759 XP until Level 5",
                "[actionbar] Bob: §a+4 XP  §8|  §755 XP until Level 5"), Play.lines(grown, "[actionbar]"));
        assertEquals(List.of("[drop] 1 minecraft:carrot at 3.5 0.5 3.5"), Play.lines(grown, "[drop] 1 minecraft:carrot"));
    }
}
