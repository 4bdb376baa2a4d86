/*
 * Grants one recipe to a server player as a skill milestone reward, and offers static helpers that
 * award or revoke whole sets of recipes by ID. apply checks the config switch and the player's
 * skill capability first, so a recipe already recorded there is skipped. On success it hands the
 * recipe to the player, records its ID in the capability and sends a chat message. The static
 * helpers skip bad IDs and make at most one player call per set.
 */
package net.bv.skills.reward;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.config.RecipeUnlockConfig;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.Recipe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnlockRecipeReward implements SkillReward {
    private static final Logger LOGGER = LoggerFactory.getLogger(UnlockRecipeReward.class);

    private final String recipeId;
    private final String displayName;

    public UnlockRecipeReward(String recipeId, String displayName) {
        this.recipeId = recipeId;
        // A null or blank display name falls back to the raw recipe ID, so messages always have
        // text; for example ("mod:x", " ") shows "mod:x".
        this.displayName = (displayName != null && !displayName.isBlank()) ? displayName : recipeId;
    }

    @Override
    public void apply(Player player, String skillId, int milestoneLevel) {
        // Any player that is not a ServerPlayer is ignored entirely.
        if (player instanceof ServerPlayer serverPlayer) {
            if (!RecipeUnlockConfig.recipeUnlocksEnabled()) {
                return;
            }

            // Don't re-award the recipe if it is already unlocked
            boolean alreadyUnlocked = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                    .map(skills -> skills.hasUnlockedRecipe(recipeId))
                    .orElse(false);
            // A missing capability counts as not unlocked, so the recipe is granted again on each
            // call.
            if (alreadyUnlocked) {
                return;
            }

            ResourceLocation id = ResourceLocation.m_135820_(recipeId);
            // An ID that gives null here is logged, and nothing is granted or recorded.
            if (id == null) {
                LOGGER.error("Invalid recipe ID '{}' for unlock recipe reward", recipeId);
                return;
            }

            serverPlayer.f_8924_.m_129894_().m_44043_(id)
                .ifPresentOrElse(recipe -> {
                    // The ID is recorded only after the recipe is handed over and only when the
                    // lookup found it, so an unknown ID is retried on every later call.
                    serverPlayer.m_7281_(List.of(recipe));
                    player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                            .ifPresent(skills -> skills.unlockRecipe(recipeId));
                    // The § codes format the chat line, which uses the fallback display name.
                    serverPlayer.m_213846_(Component.m_237113_("§6§l[Recipe Unlocked] §e" + getDisplayName()));
                }, () ->
                    LOGGER.error("Could not find recipe '{}' for unlock recipe reward", recipeId)
                );
        }
    }

    @Override
    public RewardType getType() {
        return RewardType.UNLOCK_RECIPE;
    }

    @Override
    public String getDescription() {
        return "Unlock Recipe: " + getDisplayName();
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Revokes previously awarded recipes for a player.
     *
     * @param player The server player to revoke recipes from
     * @param recipeIds Set of recipe IDs to revoke
     */
    public static void revokeRecipes(ServerPlayer player, Set<String> recipeIds) {
        // Null or empty input returns early, so no empty call reaches the player.
        if (recipeIds == null || recipeIds.isEmpty()) {
            return;
        }
        List<Recipe<?>> recipesToRemove = new ArrayList<>();
        for (String recipeId : recipeIds) {
            ResourceLocation id = ResourceLocation.m_135820_(recipeId);
            if (id == null) {
                // Unparseable IDs and IDs with no matching recipe are skipped silently, unlike in
                // apply, which logs them.
                continue;
            }
            player.f_8924_.m_129894_().m_44043_(id).ifPresent(recipesToRemove::add);
        }
        // One call covers the whole list, and only when at least one recipe was found.
        if (!recipesToRemove.isEmpty()) {
            player.m_7279_(recipesToRemove);
        }
    }

    /**
     * Awards recipes to a player in a batch.
     *
     * @param player The server player to award recipes to
     * @param recipeIds Collection of recipe IDs to award
     */
    public static void awardRecipes(ServerPlayer player, Collection<String> recipeIds) {
        if (recipeIds == null || recipeIds.isEmpty()) {
            return;
        }
        // Unlike apply, this neither checks the config switch or the capability nor records IDs in
        // it.
        List<Recipe<?>> recipesToAward = new ArrayList<>();
        for (String recipeId : recipeIds) {
            ResourceLocation id = ResourceLocation.m_135820_(recipeId);
            if (id == null) {
                continue;
            }
            player.f_8924_.m_129894_().m_44043_(id).ifPresent(recipesToAward::add);
        }
        if (!recipesToAward.isEmpty()) {
            player.m_7281_(recipesToAward);
        }
    }
}
