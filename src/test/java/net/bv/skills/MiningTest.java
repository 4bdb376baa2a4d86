/*
 * Checks mining XP through the console game that Play starts once for this class. Breaking a
 * listed block queues XP that only the next "tick" reports on the action bar. Player-placed blocks
 * pay nothing, and several breaks in one tick add up to a single message. The level test drives
 * /skills setxp across level boundaries and reads the chat confirmations.
 */
package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Mining XP for listed blocks, shown on the action bar on the next server tick. */
class MiningTest {
    @BeforeAll
    static void start() {
        Play.start();
    }

    @Test
    void listedBlockPaysOnTheNextTick() {
        Play.run("as Steve", "set minecraft:coal_ore 0 64 0");
        // The break alone prints no action bar line; the XP shows up only after the tick below.
        assertEquals(List.of(), Play.lines(Play.run("break 0 64 0"), "[actionbar]"));
        // Coal ore pays 5 XP (the #coal_ores default) and level 1 starts at 20 XP, so 20 - 5
        // leaves 15 until level 1.
        assertEquals(List.of("[actionbar] Steve: §a+5 XP  §8|  §715 XP until Level 1"),
                Play.lines(Play.run("tick"), "[actionbar]"));
    }

    @Test
    void placedBlocksPayNothingTagsAndIdsPayAndTicksSum() {
        Play.run("join Alex", "place minecraft:iron_ore 10 64 0", "break 10 64 0",
                "set minecraft:dirt 13 64 0", "break 13 64 0");
        // Neither Alex's placed iron ore nor the world-set dirt yields an action bar line on this
        // tick.
        assertEquals(List.of(), Play.lines(Play.run("tick"), "[actionbar]"));
        // same spot set by the world again: no longer player-placed (#iron_ores 8, #redstone_ores 10, stone 1)
        String out = Play.run("set minecraft:iron_ore 10 64 0", "break 10 64 0",
                "set minecraft:deepslate_redstone_ore 11 64 0", "break 11 64 0",
                "set minecraft:stone 12 64 0", "break 12 64 0", "tick");
        // Summed over one tick, 8 + 10 + 1 = 19, and 20 - 19 leaves 1 XP until level 1.
        assertEquals(List.of("[actionbar] Alex: §a+19 XP  §8|  §71 XP until Level 1"), Play.lines(out, "[actionbar]"));
    }

    @Test
    void levelBoundariesFollowTheFormula() {
        // 20 * level^1.5, truncated: level 1 at 20 XP, level 2 at 56 XP
        Play.run("join Bob");
        // Each line reports old and new XP and level. 20 reaches level 1 and 19 drops back to 0.
        // Level 2 starts at 56, the truncation of 20 * 2^1.5 = 56.57, so 55 is level 1.
        assertEquals(List.of("[chat] Bob: §aSet Bob's mining XP: §e0 >>> 20 §a(Level 0 >>> 1)",
                        "[chat] Bob: §aSet Bob's mining XP: §e20 >>> 19 §a(Level 1 >>> 0)",
                        "[chat] Bob: §aSet Bob's mining XP: §e19 >>> 56 §a(Level 0 >>> 2)",
                        "[chat] Bob: §aSet Bob's mining XP: §e56 >>> 55 §a(Level 2 >>> 1)"),
                Play.lines(Play.run("/skills setxp Bob mining 20", "/skills setxp Bob mining 19",
                        "/skills setxp Bob mining 56", "/skills setxp Bob mining 55"), "[chat] Bob: §aSet"));
    }
}
