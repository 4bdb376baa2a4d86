/*
 * Applies a player's skill buffs and abilities by listening to Forge game events: it scales mining
 * speed, melee and arrow damage, incoming and fall damage, looting level, kill rewards, block
 * drops, tool wear and fishing loot. Each handler reads levels from the PLAYER_SKILLS capability,
 * where an absent capability counts as level 0, and turns them into numbers through
 * SkillEffectConfig. A block break flows from onBlockBreak into handleNaturalFortune, which
 * records the position in PROCESSED_BLOCKS and queues spawnExtraDrops on the server executor, then
 * into handleNaturalUnbreaking. Fishing bonuses all go through spawnFishingBonusDrop, and
 * PROCESSED_BLOCKS is the only state shared between calls.
 */
package net.bv.skills.event;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.bv.skills.capability.SkillCapabilityProvider;
import net.bv.skills.config.FortuneBlockConfig;
import net.bv.skills.config.SkillEffectConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles non-enchant enchantment buffs - effects that aren't just applying enchantments.
 * 
 * Tool/Gathering:
 * - EFFICIENCY: Increases mining speed
 * - FORTUNE: Extra block drops (separate from enchantment)
 * 
 * Combat:
 * - SHARPNESS: Increases melee damage
 * - PROTECTION: Reduces damage taken
 * - FEATHER_FALLING: Reduces fall damage
 * - LOOTING: Increases mob drops
 * 
 * Fishing:
 * - LURE: Chance of an extra fish
 * - LUCK_OF_THE_SEA: Chance of bonus treasure
 * 
 * Durability:
 * - UNBREAKING: Chance to restore durability on block break
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EnchantmentBuffHandler {

    // Positions with pending extra fortune drops; break events at these positions are skipped.
    private static final Set<BlockPos> PROCESSED_BLOCKS = new HashSet<>();

    // ==================== EFFICIENCY (MINING SPEED) ====================

    /**
     * Apply efficiency enchantment buff as mining speed multiplier:
     * 1 + (level * level + 1) * 0.08.
     */
    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();

        // A player without the skills capability gets 0 here, so the handler leaves the speed
        // unchanged.
        int buffLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getEnchantmentBuff("EFFICIENCY"))
                .orElse(0);
        if (buffLevel <= 0) {
            return;
        }
        // The level is squared before scaling, so the bonus grows quickly: level 1 gives 1 + 2 *
        // 0.08 = 1.16, and level 2 gives 1 + 5 * 0.08 = 1.4.
        float multiplier = 1.0f + (buffLevel * buffLevel + 1) * 0.08f;

        // This multiplies the speed as it already stands, so it stacks with changes made by
        // listeners that ran earlier.
        event.setNewSpeed(event.getNewSpeed() * multiplier);
    }

    // ==================== COMBAT DAMAGE ====================

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Returns early when the entity's level reports true for m_5776_, the same check used as
        // the early exit in the other handlers.
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        float damage = event.getAmount();

        // Attacker bonuses are applied before the victim's protection, so protection reduces the
        // boosted total rather than the base hit.
        damage = applyOutgoingCombatBonuses(event, damage);
        damage = applyIncomingCombatProtection(event, damage);

        // The clamp keeps the event from receiving a negative amount if a config value pushes the
        // damage below zero.
        event.setAmount(Math.max(0.0f, damage));
    }

    private static float applyOutgoingCombatBonuses(LivingHurtEvent event, float damage) {
        DamageSource source = event.getSource();
        // Bonuses apply only when the source's m_7639_ entity is a player; the target may be any
        // living entity.
        if (!(source.m_7639_() instanceof Player player)) {
            return damage;
        }

        LivingEntity target = event.getEntity();
        RandomSource random = player.m_9236_().m_213780_();

        // Sharpness counts only when the player is also the direct entity, so arrows and other
        // projectiles do not get the melee bonus.
        if (isDirectPlayerAttack(source, player)) {
            int sharpnessLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                    .map(skills -> skills.getEnchantmentBuff("SHARPNESS"))
                    .orElse(0);
            if (sharpnessLevel > 0) {
                // The flat bonus is added before any multiplier, so later multipliers also scale
                // it: a base of 6 with a bonus of 2 and a crit multiplier of 1.5 gives (6 + 2) *
                // 1.5 = 12.
                damage += (float) SkillEffectConfig.combatSharpnessBonusDamage(sharpnessLevel);
            }
        }

        // Power applies only when the direct entity is an arrow, while crit and execute below
        // apply to melee and arrow hits alike.
        if (source.m_7640_() instanceof AbstractArrow) {
            int powerLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                    .map(skills -> skills.getEnchantmentBuff("POWER"))
                    .orElse(0);
            if (powerLevel > 0) {
                damage *= (float) SkillEffectConfig.combatPowerDamageMultiplier(powerLevel);
            }
        }

        int critLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getAbilityLevel("crit_chance"))
                .orElse(0);
        // The crit roll is made on every qualifying hit, and its chance and multiplier both come
        // from the ability level.
        if (critLevel > 0 && random.m_188500_() < SkillEffectConfig.combatCritChance(critLevel)) {
            damage *= (float) SkillEffectConfig.combatCritDamageMultiplier(critLevel);
        }

        int executeLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getAbilityLevel("execute"))
                .orElse(0);
        // The positive check on the denominator prevents dividing by zero when the health ratio is
        // worked out on the next line.
        if (executeLevel > 0 && target.m_21233_() > 0.0f) {
            double currentHealthRatio = target.m_21223_() / target.m_21233_();
            // The comparison is inclusive, so a target sitting exactly at the threshold ratio
            // still takes the execute multiplier.
            if (currentHealthRatio <= SkillEffectConfig.combatExecuteHealthThreshold(executeLevel)) {
                damage *= (float) SkillEffectConfig.combatExecuteDamageMultiplier(executeLevel);
            }
        }

        return damage;
    }

    private static float applyIncomingCombatProtection(LivingHurtEvent event, float damage) {
        if (!(event.getEntity() instanceof Player player)) {
            return damage;
        }

        int protectionLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getEnchantmentBuff("PROTECTION"))
                .orElse(0);
        if (protectionLevel <= 0) {
            return damage;
        }

        double reduction = SkillEffectConfig.combatProtectionDamageReduction(protectionLevel);
        // The factor is clamped at zero: a reduction of 0.25 keeps 75% of the damage, and a
        // reduction of 1 or more reduces it to nothing.
        return damage * (float) Math.max(0.0D, 1.0D - reduction);
    }

    private static boolean isDirectPlayerAttack(DamageSource source, Player player) {
        // Compares identity with the direct entity; a projectile fired by the player is a
        // different entity and fails this test.
        return source.m_7640_() == player;
    }

    // ==================== FEATHER FALLING ====================

    /**
     * Reduce fall damage based on Feather Falling buff.
     */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (player.m_9236_().m_5776_()) {
            return;
        }

        int buffLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getEnchantmentBuff("FEATHER_FALLING"))
                .orElse(0);
        if (buffLevel <= 0) {
            return;
        }
        // Multiplies the existing multiplier rather than replacing it, so any fall reduction made
        // by other listeners is kept.
        event.setDamageMultiplier(event.getDamageMultiplier()
                * (float) SkillEffectConfig.combatFeatherFallingDamageMultiplier(buffLevel));
    }

    // ==================== LOOTING ====================

    /**
     * Apply Looting buff to increase mob drops.
     */
    @SubscribeEvent
    public static void onLootingLevel(LootingLevelEvent event) {
        DamageSource source = event.getDamageSource();
        // The null check comes first because a looting event may carry no damage source.
        if (source == null || !(source.m_7639_() instanceof Player player)) {
            return;
        }

        int buffLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getEnchantmentBuff("LOOTING"))
                .orElse(0);
        if (buffLevel > 0) {
            // The buff is added to whatever looting level the event already holds, so a Looting II
            // weapon with buff 1 counts as 3.
            event.setLootingLevel(event.getLootingLevel() + buffLevel);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        // Only deaths whose m_7639_ entity is a player give kill rewards.
        if (!(event.getSource().m_7639_() instanceof Player player)) {
            return;
        }

        RandomSource random = player.m_9236_().m_213780_();

        int lifeStealLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getAbilityLevel("life_steal"))
                .orElse(0);
        // Life steal and adrenaline each make their own roll, so a single kill can trigger both,
        // one, or neither.
        if (lifeStealLevel > 0 && random.m_188500_() < SkillEffectConfig.combatLifeStealChance(lifeStealLevel)) {
            float healAmount = (float) SkillEffectConfig.combatLifeStealHealth(lifeStealLevel);
            if (healAmount > 0.0f) {
                player.m_5634_(healAmount);
            }
        }

        int adrenalineLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getAbilityLevel("adrenaline"))
                .orElse(0);
        if (adrenalineLevel > 0 && random.m_188500_() < SkillEffectConfig.combatAdrenalineChance(adrenalineLevel)) {
            int duration = SkillEffectConfig.combatAdrenalineDurationTicks(adrenalineLevel);
            // Both effects share one duration; the first takes the speed amplifier and the second
            // the strength amplifier from the config.
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19596_,
                    duration,
                    SkillEffectConfig.combatAdrenalineSpeedAmplifier(adrenalineLevel),
                    false,
                    true,
                    true));
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19600_,
                    duration,
                    SkillEffectConfig.combatAdrenalineStrengthAmplifier(adrenalineLevel),
                    false,
                    true,
                    true));
        }
    }

    // ==================== FORTUNE + UNBREAKING ====================

    /**
     * Handles Fortune and Unbreaking for vanilla breaking.
     *
     * Unbreaking: chance to restore one point of durability per block broken.
     *
     * Fortune (via FortuneBlockConfig):
     *   1. Skip blocks without a configured drop item
     *   2. Skip in creative mode or if the held item can't harvest the block (it drops nothing)
     *   3. Skip if the tool has Silk Touch
     *   4. Skip if the player's Fortune buff level is 0
     *   5. Otherwise spawn extra drops of the configured item
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Break events without a player cannot carry buffs, so they are ignored before the level
        // is touched.
        if (event.getPlayer() == null) {
            return;
        }

        if (event.getLevel().m_5776_()) {
            return;
        }

        Player player = event.getPlayer();
        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        Block block = state.m_60734_();
        ItemStack held = player.m_21205_();

        // Skip positions whose extra drops are still pending.
        if (PROCESSED_BLOCKS.contains(pos)) {
            return;
        }

        // Fortune runs before unbreaking, and both are skipped while the position has extra drops
        // pending.
        handleNaturalFortune(event, player, pos, block, held);
        handleNaturalUnbreaking(player, held);
    }

    private static void handleNaturalFortune(BlockEvent.BreakEvent event, Player player, BlockPos pos,
                                             Block block, ItemStack held) {
        // Check if block is configured for natural fortune.
        FortuneBlockConfig.FortuneBlockData fortuneData = FortuneBlockConfig.getFortuneData(block);
        // A block with no mapping, or a mapping without a drop item, gets no extra drops from the
        // buff.
        if (fortuneData == null || fortuneData.dropItem == null) {
            // No config mapping for this block - nothing to do
            return;
        }

        // Creative mode or a hand or tool too weak for the block: it drops nothing, so no extra drops either
        if (player.m_7500_() || !player.m_36298_(event.getState())) {
            return;
        }

        // Silk Touch check - if present, skip entirely
        int silkTouch = EnchantmentHelper.m_44843_(Enchantments.f_44985_, held);
        if (silkTouch > 0) {
            return;
        }

        // Check player's Natural Fortune buff level
        int buffLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getEnchantmentBuff("FORTUNE"))
                .orElse(0);
        if (buffLevel <= 0) {
            return;
        }

        // Mark this position as processed until the extra drops are spawned.
        PROCESSED_BLOCKS.add(pos);

        // Spawn the extra drops through the server executor
        ServerLevel level = (ServerLevel) event.getLevel();
        // Spawning is deferred to a task on the server executor, so the extra drops appear after
        // this event finishes, with level, pos, data and buff level captured in the lambda.
        level.m_7654_().execute(() -> {
            try {
                spawnExtraDrops(level, pos, fortuneData, buffLevel);
            } finally {
                // Because removal sits in finally, the position is released even if spawning
                // throws, and later breaks there are processed again.
                PROCESSED_BLOCKS.remove(pos);
            }
        });
    }

    private static void handleNaturalUnbreaking(Player player, ItemStack held) {
        // Unbreaking: chance to restore durability (per-block logic)
        if (held.m_41619_() || !held.m_41763_()) {
            // Empty stacks and items that cannot take damage are skipped, since there is nothing
            // to restore.
            return;
        }

        int buffLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getEnchantmentBuff("UNBREAKING"))
                .orElse(0);
        if (buffLevel <= 0) {
            return;
        }

        // A tool whose m_41773_ value is already 0 has nothing to refund, so no roll is made.
        if (held.m_41773_() <= 0) {
            return;
        }

        // Per-block refund chance
        double refundChance = SkillEffectConfig.miningUnbreakingRefundChance(buffLevel);
        if (refundChance <= 0) {
            return;
        }

        // One roll per broken block; on success the m_41773_ value is lowered by one and never
        // goes below zero.
        if (player.m_9236_().m_213780_().m_188500_() < refundChance) {
            // Restore one point of durability
            held.m_41721_(Math.max(0, held.m_41773_() - 1));
        }
    }

    // ==================== FISHING LURE + LUCK ====================

    /**
     * Apply Lure, Luck and fishing abilities by spawning bonus item entities
     * near the player based on the caught drops.
     */
    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().m_5776_()) {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        int lureLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getEnchantmentBuff("LURE"))
                .orElse(0);
        int luckLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getEnchantmentBuff("LUCK_OF_THE_SEA"))
                .orElse(0);
        int doubleRewardsLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getAbilityLevel("double_rewards"))
                .orElse(0);
        int treasureBonusLevel = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getAbilityLevel("treasure_bonus"))
                .orElse(0);

        // When all four levels are 0 the handler exits before any random draws or drop scans.
        if (lureLevel <= 0 && luckLevel <= 0 && doubleRewardsLevel <= 0 && treasureBonusLevel <= 0) {
            return;
        }

        RandomSource random = serverLevel.m_213780_();
        List<ItemStack> drops = event.getDrops();

        double doubleRewardsChance = SkillEffectConfig.fishingDoubleRewardsChance(doubleRewardsLevel);
        double extraFishChance = SkillEffectConfig.fishingExtraFishChance(lureLevel);
        // Treasure buff and Luck do not stack: the higher of the two chances is used.
        double treasureChance = Math.max(
                SkillEffectConfig.fishingTreasureBonusChance(treasureBonusLevel),
                SkillEffectConfig.fishingLuckTreasureChance(luckLevel));
        // Luck alone guarantees at least one extra roll, and a higher roll count from the treasure
        // ability takes precedence.
        int treasureExtraRolls = Math.max(
                SkillEffectConfig.fishingTreasureExtraRolls(treasureBonusLevel),
                luckLevel > 0 ? 1 : 0);

        // Each non-empty caught stack gets its own roll, so two caught items can produce zero, one
        // or two duplicates.
        if (doubleRewardsChance > 0) {
            for (ItemStack drop : drops) {
                if (drop.m_41619_()) {
                    continue;
                }
                if (random.m_188500_() < doubleRewardsChance) {
                    spawnFishingBonusDrop(serverLevel, player, drop.m_41777_());
                }
            }
        }

        if (extraFishChance > 0) {
            for (ItemStack drop : drops) {
                // Extra fish are rolled only for fish-like drops, separately from the
                // double-rewards roll, so one fish can be duplicated twice.
                if (drop.m_41619_() || !isFishLike(drop)) {
                    continue;
                }
                if (random.m_188500_() < extraFishChance) {
                    ItemStack extra = drop.m_41777_();
                    spawnFishingBonusDrop(serverLevel, player, extra);
                }
            }
        }

        // Each roll uses the same chance; with 2 rolls at 0.3, between zero and two treasures can
        // be spawned.
        if (treasureChance > 0 && treasureExtraRolls > 0) {
            for (int i = 0; i < treasureExtraRolls; i++) {
                if (random.m_188500_() < treasureChance) {
                    ItemStack treasure = getRandomTreasure(random);
                    spawnFishingBonusDrop(serverLevel, player, treasure);
                }
            }
        }
    }

    /**
     * Bonus fishing drops spawn at the player rather than at the hook, so they do not have to fly
     * in from the water.
     */
    private static void spawnFishingBonusDrop(ServerLevel level, Player player, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        double x = player.m_20185_();
        // The 0.8 lift places the item around the player's upper body instead of at the feet.
        double y = player.m_20186_() + 0.8D;
        double z = player.m_20189_();
        ItemEntity itemEntity = new ItemEntity(level, x, y, z, stack);
        itemEntity.m_32060_();
        // If the draws lie in [0, 1), horizontal speed stays within ±0.06 and upward speed between
        // 0.15 and 0.23, giving a small random pop.
        itemEntity.m_20334_(
                (level.f_46441_.m_188500_() - 0.5D) * 0.12D,
                0.15D + (level.f_46441_.m_188500_() * 0.08D),
                (level.f_46441_.m_188500_() - 0.5D) * 0.12D
        );
        level.m_7967_(itemEntity);
    }

    private static void spawnExtraDrops(ServerLevel level, BlockPos pos,
                                        FortuneBlockConfig.FortuneBlockData fortuneData, int fortuneLevel) {
        RandomSource random = level.m_213780_();

        // Model vanilla Fortune's random extra-drop behavior using the buff as a pseudo-enchant level.
        int fortuneIndex = random.m_188503_(fortuneLevel + 2) - 1;
        // The draw is bounded by the level plus 2, then shifted down by one; with level 2 the
        // draws 0 and 1 both end up as index 0 after this clamp, 2 gives 1 and 3 gives 2.
        if (fortuneIndex < 0) {
            fortuneIndex = 0;
        }

        // The product scales the index by the configured base count and multiplier; an index of 0
        // or a multiplier of 0 or below always gives zero extra items and stops here.
        int extraCount = Mth.m_14107_(fortuneIndex * fortuneData.base_count * Math.max(0.0, fortuneData.fortune_multiplier));
        if (extraCount <= 0) {
            return;
        }

        ItemStack extraDrops = new ItemStack(fortuneData.dropItem, extraCount);
        // Offsets of 0.5 centre the drop inside the broken block's space.
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.5;
        double z = pos.m_123343_() + 0.5;
        ItemEntity itemEntity = new ItemEntity(
                level, x, y, z, extraDrops);
        itemEntity.m_32060_();
        level.m_7967_(itemEntity);
    }

    private static boolean isFishLike(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
        // The "fishing" exclusion keeps ids such as a fishing rod from matching "fish", while ids
        // like cod or salmon match by substring and a whole namespace matches by prefix.
        return (id.contains("fish") && !id.contains("fishing"))
                || id.contains("cod")
                || id.contains("salmon")
                || id.contains("puffer")
                || id.contains("tuna")
                || id.contains("trout")
                || id.contains("carp")
                || id.contains("perch")
                || id.contains("pike")
                || id.startsWith("tide:");
    }

    /**
     * Get a random treasure drop for fishing.
     */
    private static ItemStack getRandomTreasure(RandomSource random) {
        // Eight outcomes with one draw; cases 5 and 6 give 2 to 4 items and the default gives 1 or
        // 2, assuming the bound is exclusive.
        return switch (random.m_188503_(8)) {
            case 0 -> new ItemStack(Items.f_42715_);
            case 1 -> new ItemStack(Items.f_42656_);
            case 2 -> new ItemStack(Items.f_42450_);
            case 3 -> new ItemStack(Items.f_42411_);
            case 4 -> new ItemStack(Items.f_42523_);
            case 5 -> new ItemStack(Items.f_42695_, 2 + random.m_188503_(3));
            case 6 -> new ItemStack(Items.f_42696_, 2 + random.m_188503_(3));
            default -> new ItemStack(Items.f_42616_, 1 + random.m_188503_(2));
        };
    }

    /**
     * Get total fortune (enchantment + buff).
     */
    public static int getTotalFortune(Player player, ItemStack held) {
        // Get tool enchantment level
        int enchantFortune = EnchantmentHelper.m_44843_(Enchantments.f_44987_, held);

        // Get natural fortune buff level
        int naturalFortune = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getEnchantmentBuff("FORTUNE"))
                .orElse(0);

        // The tool's enchantment level and the skill buff are simply added, so Fortune III with
        // buff 2 reports 5.
        return enchantFortune + naturalFortune;
    }

    /**
     * Get total efficiency (enchantment + buff).
     */
    public static int getTotalEfficiency(Player player, ItemStack held) {
        int enchantEff = EnchantmentHelper.m_44843_(Enchantments.f_44984_, held);

        int naturalEff = player.getCapability(SkillCapabilityProvider.PLAYER_SKILLS)
                .map(skills -> skills.getEnchantmentBuff("EFFICIENCY"))
                .orElse(0);

        // Adds the same way as fortune: the tool's enchantment level plus the EFFICIENCY buff, or
        // just the enchantment when the capability is absent.
        return enchantEff + naturalEff;
    }
}
