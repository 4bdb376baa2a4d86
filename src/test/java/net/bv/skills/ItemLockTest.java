/*
 * Checks that items gated by level rewards are pushed out of the main hand and armour slots into
 * the inventory with a locked message. It also checks that actions with a locked item in hand are
 * cancelled, and that a locked item is dropped when the inventory has no room.
 */
package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Items locked by unlock_item rewards can't be held, worn or used below their level (default skills' locks). */
class ItemLockTest {
    @BeforeAll
    static void start() {
        Play.start();
    }

    @Test
    void lockedItemLeavesHandAndArmourWithMessageUntilItsLevel() {
        // Mining 4 is one below the pickaxe's level 5.
        String out = Play.run("as Steve", "/skills setlevel Steve mining 4", "hold minecraft:diamond_pickaxe", "status", "inv");
        assertTrue(out.contains("[actionbar] Steve: §cItem locked: §eDiamond Pickaxe §8| §7Requires §bMining §aLevel 5"), out);
        assertFalse(out.contains("MAINHAND"), out);
        assertTrue(inInventory(out, "diamond_pickaxe"), out);

        out = Play.run("as Steve", "tick 30", "wear minecraft:diamond_chestplate", "status", "inv");
        assertTrue(out.contains("§cItem locked: §eDiamond Chestplate §8| §7Requires §bCombat §aLevel 6"), out);
        assertFalse(out.contains("CHEST"), out);
        assertTrue(inInventory(out, "diamond_chestplate"), out);

        out = Play.run("as Steve", "/skills setlevel Steve mining 5", "hold minecraft:diamond_pickaxe", "status");
        assertTrue(out.contains("[status] MAINHAND 1 minecraft:diamond_pickaxe"), out);
        assertFalse(out.contains("Item locked"), out);
    }

    @Test
    void lockedItemInHandCancelsBreakAttackAndUse() {
        // give puts the sword straight into the selected hotbar slot (no equipment change is posted)
        String out = Play.run("join Alex", "give minecraft:diamond_sword", "set minecraft:stone 5 64 5",
                "break 5 64 5", "attack minecraft:zombie", "use");
        // Break, attack and use each log one cancelled event.
        assertEquals(3, out.lines().filter(l -> l.endsWith("] cancelled")).count(), out);
        assertTrue(out.contains("[actionbar] Alex: §cItem locked: §eDiamond Sword §8| §7Requires §bCombat §aLevel 4"), out);
        assertFalse(out.contains("[break] minecraft:stone"), out);
        assertFalse(out.contains("[damage dealt]"), out);

        // An unlocked item in the same hand acts normally, and the stone breaks.
        out = Play.run("as Alex", "hold minecraft:stick", "use", "break 5 64 5");
        assertTrue(out.contains("[use] 1 minecraft:stick"), out);
        assertTrue(out.contains("[break] minecraft:stone at 5 64 5"), out);
    }

    @Test
    void lockedItemIsDroppedWhenInventoryIsFull() {
        // 2304 dirt is 36 stacks of 64 and fills every slot, so the pickaxe taken from the hand
        // goes to the ground.
        String out = Play.run("join Bob", "give minecraft:dirt 2304", "hold minecraft:diamond_pickaxe", "status");
        assertTrue(out.contains("[drop] 1 minecraft:diamond_pickaxe"), out);
        assertFalse(out.contains("MAINHAND"), out);
    }

    /**
     * True if any inventory listing line holds exactly one of the item.
     */
    private static boolean inInventory(String out, String item) {
        return out.lines().anyMatch(line -> line.startsWith("[inventory] slot") && line.contains(": 1 minecraft:" + item));
    }
}
