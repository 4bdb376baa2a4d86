// Stand-in for Minecraft's EntityType (not served by any registry): the vanilla types BV Skills and the console use.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.Tags;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<Monster> f_20496_ = register("wither", Monster::new, 300);
    public static final EntityType<Monster> f_20563_ = register("elder_guardian", Monster::new, 80);
    public static final EntityType<Monster> f_20565_ = register("ender_dragon", Monster::new, 200);
    public static final EntityType<Monster> f_217015_ = register("warden", Monster::new, 500);
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, 20);
    public static final EntityType<Monster> SKELETON = register("skeleton", Monster::new, 20);
    public static final EntityType<Monster> CREEPER = register("creeper", Monster::new, 20);
    public static final EntityType<Monster> SPIDER = register("spider", Monster::new, 16);
    public static final EntityType<Monster> ENDERMAN = register("enderman", Monster::new, 40);
    public static final EntityType<Monster> BLAZE = register("blaze", Monster::new, 20);
    public static final EntityType<Monster> WITCH = register("witch", Monster::new, 26);
    public static final EntityType<Animal> COW = register("cow", Animal::new, 10);
    public static final EntityType<Animal> PIG = register("pig", Animal::new, 10);
    public static final EntityType<Animal> SHEEP = register("sheep", Animal::new, 8);
    public static final EntityType<Animal> CHICKEN = register("chicken", Animal::new, 4);
    public static final EntityType<TamableAnimal> WOLF = register("wolf", TamableAnimal::new, 8);
    public static final EntityType<TamableAnimal> CAT = register("cat", TamableAnimal::new, 10);
    public static final EntityType<PathfinderMob> VILLAGER = register("villager", PathfinderMob::new, 20);
    public static final EntityType<Player> PLAYER = register("player", null, 20);
    public static final EntityType<ItemEntity> ITEM = register("item", null, 0);
    public static final EntityType<AbstractArrow> ARROW = register("arrow", AbstractArrow::new, 0);

    static {
        Tags.add("entity_type", "forge:bosses", "minecraft:wither", "minecraft:ender_dragon");
    }

    private final String path;
    private final Factory<T> factory;
    private final float maxHealth;

    private EntityType(String path, Factory<T> factory, float maxHealth) {
        this.path = path;
        this.factory = factory;
        this.maxHealth = maxHealth;
    }

    private static <T extends Entity> EntityType<T> register(String path, Factory<T> factory, float maxHealth) {
        EntityType<T> type = new EntityType<>(path, factory, maxHealth);
        BuiltInRegistries.f_256780_.register(path, type);
        return type;
    }

    /** A new entity of this type in the level (null for players and items, which need more than a level). */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float getDefaultMaxHealth() {
        return maxHealth;
    }

    /**
     * Builds a plain literal by title-casing the path, so "elder_guardian" gives "Elder Guardian".
     * Minecraft instead returns a translatable component keyed by entity.minecraft and the path.
     */
    public Component getDescription() {
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return Tags.contains(tag, this);
    }

    @Override
    public String toString() {
        return "minecraft:" + path;
    }
}
