package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;
import net.bv.skills.reward.RewardManager;
import net.bv.skills.reward.SkillReward;
import net.bv.skills.skill.SkillRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The loader constructs and sets up the mod; default skills, rewards and config files are in place. */
class LoadTest {
    /** A hand-kept mining.json: its own stone value, and without the coal ore tag its default has. */
    private static final String OLD_MINING = "{\"id\": \"mining\", \"name\": \"Mining\", "
            + "\"xp_values\": {\"minecraft:stone\": 7}}";

    @BeforeAll
    static void start() {
        // Written before setup, so the loader finds this mining.json already present and must
        // merge the defaults into it instead of writing its own.
        Play.start("mining.json", OLD_MINING);
    }

    @Test
    void setupLoadsDefaultSkillsWithRewardsAndWritesConfigs() {
        // All four default skills load even though mining.json came from the test rather than from
        // the defaults.
        assertEquals(Set.of("mining", "fishing", "farming", "combat"), SkillRegistry.getAllSkills().keySet());
        for (String name : new String[] {"fishing.json", "recipe_unlocks.json", "skill_effects.json", "fortune_blocks.json"}) {
            assertTrue(Files.exists(Play.CONFIG.resolve(name)), name);
        }
        // level 1: a named buff from "rewards"; level 4: money from a "reward_ranges" entry
        assertEquals("[Buff: Sharpness 1]",
                RewardManager.getRewards("combat", 1).stream().map(SkillReward::getDescription).toList().toString());
        assertTrue(RewardManager.getRewards("combat", 4).stream().anyMatch(r -> r.getDescription().equals("Money: 4 Emeralds")));
        // Steve joined at start and has no mining XP yet.
        assertTrue(Play.run("/skills show").contains("Mining: §7Level §a0"));
    }

    @Test
    void configSyncAddsMissingDefaultXpValuesAndKeepsTheFilesOwn() throws IOException {
        String file = Files.readString(Play.CONFIG.resolve("mining.json"));
        // The sync added the default's coal ore tag at 5 and kept the file's stone value of 7, not
        // the default's.
        assertTrue(file.contains("\"#minecraft:coal_ores\": 5") && file.contains("\"minecraft:stone\": 7"), file);
        String out = Play.run("set minecraft:stone 0 64 0", "break 0 64 0",
                "set minecraft:coal_ore 1 64 0", "break 1 64 0", "tick");
        // 7 for stone plus 5 for coal ore give one summed action bar line on the tick.
        assertTrue(out.contains("[actionbar] Steve: §a+12 XP"), out);
    }
}
