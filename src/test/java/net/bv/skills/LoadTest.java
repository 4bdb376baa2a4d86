package net.bv.skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Set;
import net.bv.skills.reward.RewardManager;
import net.bv.skills.reward.SkillReward;
import net.bv.skills.skill.SkillRegistry;
import org.junit.jupiter.api.Test;

/** Job 1: the loader constructs and sets up the mod; default skills, rewards and config files are in place. */
class LoadTest {
    @Test
    void setupLoadsDefaultSkillsWithRewardsAndWritesConfigs() {
        Play.start();

        assertEquals(Set.of("mining", "fishing", "farming", "combat"), SkillRegistry.getAllSkills().keySet());
        for (String name : new String[] {"mining.json", "recipe_unlocks.json", "skill_effects.json", "fortune_blocks.json"}) {
            assertTrue(Files.exists(Play.CONFIG.resolve(name)), name);
        }
        // level 1: a named buff and an ability from "rewards"; level 4: money from a "reward_ranges" entry
        assertEquals("[Buff: Efficiency 1, Vein mine up to 18 connected blocks]",
                RewardManager.getRewards("mining", 1).stream().map(SkillReward::getDescription).toList().toString());
        assertTrue(RewardManager.getRewards("mining", 4).stream().anyMatch(r -> r.getDescription().equals("Money: 4 Emeralds")));
        assertTrue(Play.run("/skills show").contains("Mining: §7Level §a0"));
    }
}
