/*
 * Lets FTB Ultimine allow ultimining only for players whose PLAYER_SKILLS capability reports an
 * "ultimine" ability level above zero; players lacking the capability are refused.
 */
package net.bv.skills.integration;

import dev.ftb.mods.ftbultimine.integration.FTBUltiminePlugin;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.minecraft.world.entity.player.Player;

public class SkillsUltiminePlugin implements FTBUltiminePlugin {
    
    @Override
    public boolean canUltimine(Player player) {
        return player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getAbilityLevel("ultimine") > 0)
                .orElse(false);
    }
}
