/*
 * Starts a server whose skill_effects.json sets crit, life steal, adrenaline and unbreaking refund
 * chances to 1.0 at level 1, so those effects fire on every try. Its fortune_blocks.json makes
 * coal ore give diamonds with base 2 and multiplier 1.5. The combat test compares printed damage,
 * fall, looting, health and effect values with hand-computed numbers. The mining test checks break
 * speed, the possible extra drop counts, durability refunds and the cases that get no extra drop.
 */
package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Buffs and abilities change damage, falls, looting, break speed, drops and durability (SkillEffectConfig defaults). */
class BuffEffectsTest {
    @BeforeAll
    static void start() {
        Play.start(
                "skill_effects.json", "{\"combat\": {\"crit_chance\": {\"1\": 1.0}, \"life_steal_chance\": {\"1\": 1.0},"
                        + " \"adrenaline_chance\": {\"1\": 1.0}}, \"mining\": {\"unbreaking_refund_chance\": {\"1\": 1.0}}}",
                "fortune_blocks.json", "{\"blocks\": {\"minecraft:coal_ore\": {\"drop_item\": \"minecraft:diamond\","
                        + " \"base_count\": 2, \"fortune_multiplier\": 1.5}}}");
    }

    /**
     * Returns the float after the label on the one output line that carries it; the assertion
     * prints the whole output if the label appears zero times or more than once.
     */
    private static float value(String out, String label) {
        List<String> lines = Play.lines(out, label);
        assertEquals(1, lines.size(), out);
        return Float.parseFloat(lines.get(0).substring(label.length()).trim());
    }

    @Test
    void combatBuffsAndAbilities() {
        // combat 10: SHARPNESS 3 (+2), POWER 1 (x1.15), PROTECTION 2 (-8%), FEATHER_FALLING 1 (x0.85), LOOTING 2,
        // crit_chance 2 (x1.45), execute 1 (<= 20% health: x1.2), life_steal 1 (+1 health), adrenaline 1
        Play.run("/skills setlevel Steve combat 10");
        // PROTECTION 2 cuts 8%, so 10 * 0.92 = 9.2.
        assertEquals(9.2f, value(Play.run("hurt 10"), "[damage taken]"), 1e-4);
        String fall = Play.run("fall 10");
        assertEquals(0.85f, value(fall, "[fall multiplier]"), 1e-4);
        assertEquals(5.52f, value(fall, "[fall damage]"), 1e-4); // ceil(7 * 0.85) less 8%

        String pet = Play.run("kill minecraft:zombie pet", "status"); // the wolf's kill: no player bonus
        // Steve's health of 5.28 is 20 - 9.2 - 5.52 from the hits above, unchanged because the
        // wolf's kill gets no life steal or adrenaline.
        assertEquals(4.0f, value(pet, "[damage dealt]"), 1e-4);
        assertEquals(0, value(pet, "[looting]"));
        assertTrue(pet.contains("[status] Steve health 5.28/20.0"), pet);
        assertFalse(pet.contains("effect"), pet);

        String kill = Play.run("kill minecraft:zombie", "status");
        // (4 base + 2 SHARPNESS) * 1.45 crit = 8.7, and life steal lifts the health from 5.28 to
        // 6.28.
        assertEquals(8.7f, value(kill, "[damage dealt]"), 1e-4);
        assertEquals(2, value(kill, "[looting]"));
        assertTrue(kill.contains("[status] Steve health 6.28/20.0"), kill);
        assertTrue(kill.contains("[status] effect minecraft:speed x 1, Duration: 80"), kill);
        assertTrue(kill.contains("[status] effect minecraft:strength x 1, Duration: 80"), kill);

        // 4 * 1.15 POWER * 1.45 crit = 6.67.
        assertEquals(6.67f, value(Play.run("attack minecraft:zombie arrow"), "[damage dealt]"), 1e-4); // no sharpness
        // 3 health is within 20% of the zombie's 20, so execute adds x1.2 and 8.7 * 1.2 = 10.44;
        // at 5 health (25%) the damage stays 8.7.
        assertEquals(10.44f, value(Play.run("attack minecraft:zombie hp=3"), "[damage dealt]"), 1e-4);
        assertEquals(8.7f, value(Play.run("attack minecraft:zombie hp=5"), "[damage dealt]"), 1e-4);
        // The sword's Looting 1 adds to the buff's Looting 2.
        assertEquals(3, value(Play.run("hold minecraft:iron_sword", "enchant minecraft:looting 1", "kill minecraft:cow"), "[looting]"));
    }

    @Test
    void miningBuffsSpeedFortuneAndUnbreaking() {
        Play.run("hold minecraft:iron_pickaxe", "set minecraft:stone 0 60 9");
        // Before any mining level the break speed multiplier is 1.
        assertEquals(1.0f, value(Play.run("break 0 60 9"), "[break speed]"));
        Play.run("/skills setlevel Steve mining 8"); // EFFICIENCY 3, FORTUNE 3, UNBREAKING 2
        List<Integer> extra = new ArrayList<>();
        for (int x = 0; x < 15; x++) {
            String out = Play.run("set minecraft:coal_ore " + x + " 60 10", "break " + x + " 60 10", "tick");
            assertEquals(1.8f, value(out, "[break speed]"), 1e-4); // 1 + (3*3 + 1) * 0.08
            Play.lines(out, "[drop] ").stream().filter(l -> l.contains("minecraft:diamond"))
                    .forEach(l -> extra.add(Integer.parseInt(l.split(" ")[1])));
        }
        // A roll of 0 prints no diamond drop line, so only a non-empty list is required, not a
        // fixed count.
        assertFalse(extra.isEmpty());
        assertTrue(List.of(3, 6, 9).containsAll(extra), extra.toString()); // floor(roll * 2 * 1.5), roll 1..3
        // the first break damaged the pickaxe; each later break refunded its point
        assertTrue(Play.run("status").contains("MAINHAND 1 minecraft:iron_pickaxe (damage 1)"));

        // With Silk Touch the extra diamonds never drop over 15 breaks.
        Play.run("enchant minecraft:silk_touch 1");
        for (int x = 0; x < 15; x++) {
            String out = Play.run("set minecraft:coal_ore " + x + " 60 11", "break " + x + " 60 11", "tick");
            assertFalse(out.contains("minecraft:diamond"), out);
        }

        // by hand, or with a pickaxe in creative mode, coal ore drops nothing: no extra drops either
        for (String[] setup : List.of(new String[] {"hold -"}, new String[] {"hold minecraft:iron_pickaxe", "gamemode creative"})) {
            Play.run(setup);
            for (int x = 0; x < 10; x++) {
                String out = Play.run("set minecraft:coal_ore " + x + " 60 12", "break " + x + " 60 12", "tick");
                assertFalse(out.contains("[drop]"), out);
            }
        }
    }
}
