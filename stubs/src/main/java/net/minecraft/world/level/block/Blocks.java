// Stand-in for Minecraft's Blocks (no registry serves Minecraft): the blocks BV Skills and the console use, by vanilla id.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block f_50069_ = register("stone", new Block());
    public static final Block f_50122_ = register("granite", new Block());
    public static final Block f_50228_ = register("diorite", new Block());
    public static final Block f_50334_ = register("andesite", new Block());
    public static final Block f_152550_ = register("deepslate", new Block());
    public static final Block f_152496_ = register("tuff", new Block());
    public static final Block f_50652_ = register("cobblestone", new Block());
    public static final Block f_50134_ = register("netherrack", new Block());
    public static final Block DIRT = register("dirt", new Block());
    public static final Block GRASS_BLOCK = register("grass_block", new Block());
    public static final Block SAND = register("sand", new Block());
    public static final Block GRAVEL = register("gravel", new Block());
    /**
     * Logs carry no axis property here, so each has a single state, unlike Minecraft's logs, which
     * have one state per axis.
     */
    public static final Block OAK_LOG = register("oak_log", new Block());
    public static final Block BIRCH_LOG = register("birch_log", new Block());
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block());
    public static final Block COAL_ORE = register("coal_ore", new Block());
    public static final Block IRON_ORE = register("iron_ore", new Block());
    public static final Block GOLD_ORE = register("gold_ore", new Block());
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block());
    public static final Block EMERALD_ORE = register("emerald_ore", new Block());
    public static final Block REDSTONE_ORE = register("redstone_ore", new Block());
    public static final Block LAPIS_ORE = register("lapis_ore", new Block());
    public static final Block COPPER_ORE = register("copper_ore", new Block());
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", new Block());
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new Block());
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", new Block());
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", new Block());
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", new Block());
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", new Block());
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", new Block());
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", new Block());
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block());
    public static final Block f_50072_ = register("brown_mushroom", new Block());
    public static final Block f_50073_ = register("red_mushroom", new Block());
    public static final Block f_50092_ = register("wheat", new CropBlock());
    public static final Block f_50249_ = register("carrots", new CropBlock());
    public static final Block f_50250_ = register("potatoes", new CropBlock());
    public static final Block f_50444_ = register("beetroots", new BeetrootBlock());
    public static final Block f_50200_ = register("nether_wart", new NetherWartBlock());
    public static final Block f_50262_ = register("cocoa", new CocoaBlock());
    public static final Block f_50685_ = register("sweet_berry_bush", new SweetBerryBushBlock());
    public static final Block f_50133_ = register("pumpkin", new StemGrownBlock());
    public static final Block f_50186_ = register("melon", new StemGrownBlock());
    public static final Block f_50130_ = register("sugar_cane", new Block(BlockStateProperties.AGE_15));
    public static final Block f_50128_ = register("cactus", new Block(BlockStateProperties.AGE_15));
    /**
     * Only the age property is given, while Minecraft's bamboo also has leaves and stage
     * properties.
     */
    public static final Block f_50571_ = register("bamboo", new Block(BlockStateProperties.AGE_1));
    public static final Block f_50575_ = register("kelp", new Block(BlockStateProperties.AGE_25));
    public static final Block KELP_PLANT = register("kelp_plant", new Block());
    public static final Block f_50491_ = register("chorus_flower", new Block(BlockStateProperties.AGE_5));

    private Blocks() {
    }

    private static Block register(String path, Block block) {
        return BuiltInRegistries.f_256975_.register(path, block);
    }
}
