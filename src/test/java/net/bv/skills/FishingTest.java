/*
 * Checks fishing XP for Steve and Alex. Catches pay item value times count on the following tick,
 * while Tide's journal bonuses are paid inside the fish command itself.
 */
package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Fishing XP (value x count, on the next tick) and Tide's journal bonuses (paid at once). */
class FishingTest {
    @BeforeAll
    static void start() {
        Play.start();
    }

    @Test
    void fishedItemPaysValueTimesCount() {
        // Nothing shows on the action bar yet; the 6 XP (2 per string, 3 strings) appears after a
        // tick.
        assertEquals(List.of(), Play.lines(Play.run("as Steve", "fish minecraft:string 3"), "[actionbar]"));
        assertEquals(List.of("[actionbar] Steve: §a+6 XP  §8|  §714 XP until Level 1"),
                Play.lines(Play.run("tick"), "[actionbar]"));
    }

    @Test
    void tidePaysNewFishOnceLengthFromHundredAndEveryJournalFish() {
        Play.run("join Alex", "/skills setxp Alex fishing 1788"); // level 20, 136 XP to level 21
        String first = Play.run("fish minecraft:cod 2 99");
        // The first cod, at a length below 100, gets the new fish bonus but no size bonus.
        assertEquals(List.of("[chat] Alex: §6* New Fish Logged! §a+50 Bonus XP"), Play.lines(first, "[chat]"));
        assertEquals(List.of("[actionbar] Alex: §a+50 XP  §8|  §786 XP until Level 21",
                "[actionbar] Alex: §a+10 XP  §8|  §776 XP until Level 21"), Play.lines(first, "[actionbar]"));
        // The catch itself, 10 per cod times 2, arrives on the tick.
        assertEquals(List.of("[actionbar] Alex: §a+20 XP  §8|  §756 XP until Level 21"),
                Play.lines(Play.run("tick"), "[actionbar]"));
        String second = Play.run("fish minecraft:cod 1 100", "tick");
        // Length 100 earns the size bonus; cod is no longer new, so there is no +50.
        assertEquals(List.of("[chat] Alex: §bLarge Catch! §a+5 Size Bonus"), Play.lines(second, "[chat]"));
        assertEquals(List.of("[actionbar] Alex: §a+5 XP  §8|  §751 XP until Level 21",
                "[actionbar] Alex: §a+10 XP  §8|  §741 XP until Level 21",
                "[actionbar] Alex: §a+10 XP  §8|  §731 XP until Level 21"), Play.lines(second, "[actionbar]"));
    }
}
