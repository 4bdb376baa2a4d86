// Stand-in for Minecraft's Items (not served by any registry): the vanilla items BV Skills and the console use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.Tags;
import net.minecraft.world.entity.EquipmentSlot;

public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item f_41952_ = register("brown_mushroom", new Item());
    public static final Item f_41953_ = register("red_mushroom", new Item());
    public static final Item f_41982_ = register("cactus", new Item());
    public static final Item f_41909_ = register("sugar_cane", new Item());
    public static final Item f_41911_ = register("bamboo", new Item());
    public static final Item f_42009_ = register("chest", new Item());
    public static final Item f_42046_ = register("pumpkin", new Item());
    public static final Item f_42127_ = register("barrier", new Item());
    public static final Item f_42402_ = register("feather", new Item());
    public static final Item f_42405_ = register("wheat", new Item());
    public static final Item f_42406_ = register("bread", new Item());
    public static final Item f_42499_ = register("bone_meal", new Item());
    public static final Item f_42516_ = register("paper", new Item());
    public static final Item f_42517_ = register("book", new Item());
    public static final Item f_42533_ = register("cocoa_beans", new Item());
    public static final Item f_42546_ = register("glistering_melon_slice", new Item());
    public static final Item f_42572_ = register("cookie", new Item());
    public static final Item f_42575_ = register("melon_slice", new Item());
    public static final Item f_42588_ = register("nether_wart", new Item());
    public static final Item f_42593_ = register("blaze_powder", new Item());
    public static final Item f_42612_ = register("experience_bottle", new Item());
    public static final Item f_42616_ = register("emerald", new Item());
    public static final Item f_42619_ = register("carrot", new Item());
    public static final Item f_42620_ = register("potato", new Item());
    public static final Item f_42656_ = register("name_tag", new Item());
    public static final Item f_42674_ = register("baked_potato", new Item());
    public static final Item f_42677_ = register("golden_carrot", new Item());
    public static final Item f_42686_ = register("nether_star", new Item());
    public static final Item f_42695_ = register("prismarine_shard", new Item());
    public static final Item f_42696_ = register("prismarine_crystals", new Item());
    public static final Item f_42715_ = register("nautilus_shell", new Item());
    public static final Item f_42732_ = register("beetroot", new Item());
    public static final Item f_42780_ = register("sweet_berries", new Item());
    public static final Item f_151079_ = register("glow_berries", new Item());
    public static final Item COAL = register("coal", new Item());
    public static final Item RAW_IRON = register("raw_iron", new Item());
    public static final Item RAW_GOLD = register("raw_gold", new Item());
    public static final Item DIAMOND = register("diamond", new Item());
    public static final Item REDSTONE = register("redstone", new Item());
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item());
    public static final Item RAW_COPPER = register("raw_copper", new Item());
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item());
    public static final Item IRON_INGOT = register("iron_ingot", new Item());
    public static final Item STICK = register("stick", new Item());
    public static final Item STRING = register("string", new Item());
    public static final Item OAK_PLANKS = register("oak_planks", new Item());
    public static final Item OAK_LOG = register("oak_log", new Item());
    public static final Item BIRCH_LOG = register("birch_log", new Item());
    /**
     * Block items such as these are plain Items here with no block to place, while Minecraft makes
     * them BlockItems.
     */
    public static final Item COBBLESTONE = register("cobblestone", new Item());
    public static final Item STONE = register("stone", new Item());
    public static final Item GRANITE = register("granite", new Item());
    public static final Item DIORITE = register("diorite", new Item());
    public static final Item ANDESITE = register("andesite", new Item());
    public static final Item TUFF = register("tuff", new Item());
    public static final Item DEEPSLATE = register("deepslate", new Item());
    public static final Item NETHERRACK = register("netherrack", new Item());
    public static final Item DIRT = register("dirt", new Item());
    public static final Item GRASS_BLOCK = register("grass_block", new Item());
    public static final Item SAND = register("sand", new Item());
    public static final Item GRAVEL = register("gravel", new Item());
    public static final Item COD = register("cod", new Item());
    public static final Item SALMON = register("salmon", new Item());
    public static final Item TROPICAL_FISH = register("tropical_fish", new Item());
    public static final Item PUFFERFISH = register("pufferfish", new Item());
    public static final Item KELP = register("kelp", new Item());
    public static final Item MELON = register("melon", new Item());
    public static final Item MELON_SEEDS = register("melon_seeds", new Item());
    public static final Item PUMPKIN_SEEDS = register("pumpkin_seeds", new Item());
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new Item());
    public static final Item BEETROOT_SEEDS = register("beetroot_seeds", new Item());
    public static final Item CRAFTING_TABLE = register("crafting_table", new Item());
    public static final Item CHORUS_FLOWER = register("chorus_flower", new Item());
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item());
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item());
    public static final Item COAL_ORE = register("coal_ore", new Item());
    public static final Item IRON_ORE = register("iron_ore", new Item());
    public static final Item GOLD_ORE = register("gold_ore", new Item());
    public static final Item DIAMOND_ORE = register("diamond_ore", new Item());
    public static final Item EMERALD_ORE = register("emerald_ore", new Item());
    public static final Item REDSTONE_ORE = register("redstone_ore", new Item());
    public static final Item LAPIS_ORE = register("lapis_ore", new Item());
    public static final Item COPPER_ORE = register("copper_ore", new Item());
    public static final Item DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", new Item());
    public static final Item DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new Item());
    public static final Item DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", new Item());
    public static final Item DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", new Item());
    public static final Item DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", new Item());
    public static final Item DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", new Item());
    public static final Item DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", new Item());
    public static final Item DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", new Item());
    public static final Item ANCIENT_DEBRIS = register("ancient_debris", new Item());
    public static final Item f_42450_ = register("saddle", new Item(1));
    public static final Item f_42690_ = register("enchanted_book", new Item(1));
    public static final Item f_42750_ = register("knowledge_book", new Item(1));
    public static final Item f_42734_ = register("beetroot_soup", new Item(1));
    /**
     * Tools and weapons here carry only durability and a stack size of 1. Minecraft's sword,
     * pickaxe, axe and trident classes also give tier, attack damage and speed.
     */
    public static final Item f_42383_ = register("iron_sword", new Item(1, 250, null));
    public static final Item f_42385_ = register("iron_pickaxe", new Item(1, 250, null));
    public static final Item f_42393_ = register("netherite_sword", new Item(1, 2031, null));
    public static final Item f_42411_ = register("bow", new Item(1, 384, null));
    public static final Item f_42523_ = register("fishing_rod", new Item(1, 64, null));
    /**
     * The shield is built with no slot, so it reports the main hand, while in Minecraft a shield
     * is equipped in the offhand.
     */
    public static final Item f_42740_ = register("shield", new Item(1, 336, null));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(1, 1561, null));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(1, 1561, null));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item(1, 2031, null));
    public static final Item TRIDENT = register("trident", new Item(1, 250, null));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new Item(1, 59, null));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new Item(1, 131, null));
    public static final Item IRON_AXE = register("iron_axe", new Item(1, 250, null));
    /**
     * Armour here has only durability and a slot, while Minecraft's ArmorItem also gives defense
     * and toughness.
     */
    public static final Item DIAMOND_HELMET = register("diamond_helmet", new Item(1, 363, EquipmentSlot.HEAD));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item(1, 528, EquipmentSlot.CHEST));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item(1, 240, EquipmentSlot.CHEST));
    public static final Item ELYTRA = register("elytra", new Item(1, 432, EquipmentSlot.CHEST));
    public static final Item LEATHER_BOOTS = register("leather_boots", new Item(1, 65, EquipmentSlot.FEET));

    static {
        // This fishes tag lacks cooked cod and cooked salmon, which Minecraft's tag holds and
        // which are not registered here.
        Tags.add("item", "minecraft:fishes", "minecraft:cod", "minecraft:salmon", "minecraft:tropical_fish", "minecraft:pufferfish");
        // Minecraft's logs tag holds every wood type's logs, stripped logs and wood blocks, not
        // just these two.
        Tags.add("item", "minecraft:logs", "minecraft:oak_log", "minecraft:birch_log");
    }

    private Items() {
    }

    private static Item register(String path, Item item) {
        return BuiltInRegistries.f_257033_.register(path, item);
    }
}
