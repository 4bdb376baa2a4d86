/*
 * Checks recipe locking with recipe_unlocks.json enabled, a sync interval of 20 ticks and
 * locked-recipe messages on. It uses the console's crafting grid, crafting table and recipe book
 * commands. The order matters: the first test changes Steve's farming level, and the second times
 * the sync from Alex's tick counter. The third rewrites the config and reloads, which would alter
 * the setup of the other two if it ran earlier.
 */
package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Recipes locked by unlock_recipe rewards follow the level in the recipe book and in the crafting grids. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RecipeLockTest {
    /**
     * A 2x2 grid holding three wheat and one empty slot, the shape that gives one bread here.
     */
    private static final String BREAD = "grid minecraft:wheat minecraft:wheat minecraft:wheat -";

    @BeforeAll
    static void start() {
        Play.start("recipe_unlocks.json", "{\"enabled\": true, \"recipe_sync_interval_ticks\": 20, \"show_locked_recipe_messages\": true}");
    }

    @Test
    @Order(1)
    void lockedRecipeIsClearedFromGridsAndFollowsTheLevel() {
        // The result is read before and after a tick. Bread shows at first and the tick clears it
        // to air; the same tick sends the locked-recipe message naming Farming level 2.
        String out = Play.run("as Steve", BREAD, "result", "tick", "result");
        assertEquals("[result] 1 minecraft:bread", Play.lines(out, "[result]").get(0), out);
        assertEquals("[result] 0 minecraft:air", Play.lines(out, "[result]").get(1), out);
        assertTrue(out.contains("[actionbar] Steve: §cRecipe locked: §eBread §8| §7Requires §bFarming §aLevel 2"), out);

        // In the 3x3 table, the iron sword needs combat XP that Steve lacks, so the tick clears it
        // to air. Planks from an oak log stay.
        out = Play.run("table minecraft:iron_ingot minecraft:iron_ingot minecraft:stick - - - - - -", "tick", "result",
                "grid minecraft:oak_log - - -", "tick", "result");
        assertEquals("[[result] 0 minecraft:air, [result] 4 minecraft:oak_planks]", Play.lines(out, "[result]").toString(), out);

        // At farming level 2 the recipe book lists bread, and the grid keeps its result through
        // the tick.
        out = Play.run("/skills setlevel Steve farming 2", "recipes", BREAD, "tick", "result");
        assertTrue(out.contains("[recipes] [minecraft:bread]"), out);
        assertTrue(out.contains("[result] 1 minecraft:bread"), out);

        // Dropping back to level 1 removes bread from the book and clears the grid again.
        // doLimitedCrafting stays false because this config does not ask to force it.
        out = Play.run("/skills setlevel Steve farming 1", "recipes", "tick", "result");
        assertTrue(out.contains("[recipes] []"), out);
        assertTrue(out.contains("[result] 0 minecraft:air"), out);
        assertTrue(out.contains("[gamerule] doLimitedCrafting = false"), out);
    }

    @Test
    @Order(2)
    void recipeBookIsSyncedEveryIntervalOnPlayerTicks() {
        Play.run("join Alex");
        ServerPlayer alex = ServerLifecycleHooks.getCurrentServer().m_6846_().getPlayerByName("Alex");
        // XP is set directly on the server capability, not by a command, so only the periodic sync
        // can change the recipe book.
        alex.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> skills.setXp("combat", 103));
        // This counts the ticks until Alex's counter alex.f_19797_ is next a multiple of 20. For
        // example, at 47 it is 13, so 12 ticks leave the book empty and the 13th syncs it.
        int untilSync = 20 - alex.f_19797_ % 20;
        assertTrue(Play.run("tick " + (untilSync - 1), "recipes").contains("[recipes] []"));
        // 103 combat XP is level 3, which unlocks both the iron sword and the shield.
        assertTrue(Play.run("tick", "recipes").contains("[recipes] [minecraft:iron_sword, minecraft:shield]"));

        alex.getCapability(SkillCapabilityProvider.PLAYER_SKILLS).ifPresent(skills -> skills.setXp("combat", 60));
        // 60 XP is level 2, so after one full interval only the iron sword remains.
        assertTrue(Play.run("tick 20", "recipes").contains("[recipes] [minecraft:iron_sword]"));
    }

    @Test
    @Order(3)
    void limitedCraftingIsSwitchedOnOnlyWhenEnabledAndAsked() {
        Play.write(Play.CONFIG.resolve("recipe_unlocks.json"), "{\"enabled\": false, \"force_limited_crafting_gamerule\": true}");
        // With locking disabled, the gamerule stays off even though forcing it is asked for.
        assertTrue(Play.run("/skills reload", "recipes").contains("[gamerule] doLimitedCrafting = false"));
        Play.write(Play.CONFIG.resolve("recipe_unlocks.json"), "{\"enabled\": true, \"force_limited_crafting_gamerule\": true}");
        assertTrue(Play.run("/skills reload", "recipes").contains("[gamerule] doLimitedCrafting = true"));
    }
}
