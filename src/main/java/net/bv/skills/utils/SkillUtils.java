/*
 * Converts XP to a level by stepping up from 0 while the skill's threshold for the next level
 * fits. An unknown skill id gives 0 from both methods.
 */
package net.bv.skills.utils;

import net.bv.skills.skill.Skill;
import net.bv.skills.skill.SkillRegistry;

/**
 * Level and XP arithmetic of the skills' XP formulas.
 */
public final class SkillUtils {
    private static final int MAX_LEVEL = 1000;

    private SkillUtils() {
    }

    public static int calculateLevel(String skillId, int xp) {
        Skill skill = SkillRegistry.getSkill(skillId);
        if (skill == null) {
            return 0;
        }
        int level = 0;
        // Capped at 1000: XP at or above the level-1000 threshold returns 1000, after one
        // threshold call per level.
        while (level < MAX_LEVEL && skill.calculateXpForLevel(level + 1) <= xp) {
            level++;
        }
        return level;
    }

    public static int xpForLevel(String skillId, int level) {
        Skill skill = SkillRegistry.getSkill(skillId);
        return skill != null ? skill.calculateXpForLevel(level) : 0;
    }
}
