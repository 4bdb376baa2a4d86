// Stand-in for Minecraft's LivingEntity (not served by any registry): health, equipment and effects.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Holds maximum health as a plain field from the entity type rather than an attribute, and
 * equipment in a map whose unset slots give the empty stack.
 */
public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private float maxHealth;
    private float health;
    private boolean baby;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        maxHealth = type.getDefaultMaxHealth();
        health = maxHealth;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public float m_21223_() {
        return health;
    }

    public final float m_21233_() {
        return maxHealth;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, maxHealth));
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        if (health > maxHealth) {
            health = maxHealth;
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    public void m_5634_(float amount) {
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    public boolean m_6162_() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    /** Adds the effect; an active one of the same kind is replaced only by a stronger or, at equal strength, longer one. */
    public final boolean m_7292_(MobEffectInstance effect) {
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance old = effects.get(i);
            if (old.getEffect() == effect.getEffect()) {
                // A weaker but longer effect is dropped, where the game keeps it hidden to resume
                // once the stronger one ends.
                boolean better = effect.getAmplifier() > old.getAmplifier()
                        || effect.getAmplifier() == old.getAmplifier() && effect.getDuration() > old.getDuration();
                if (better) {
                    effects.set(i, effect);
                }
                return better;
            }
        }
        effects.add(effect);
        return true;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects;
    }
}
