// Stand-in for Minecraft's Block (no registry serves Minecraft): a block type with its states, item form and drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block extends BlockBehaviour implements ItemLike {
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;

    public Block(Property<?>... properties) {
        Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
        for (Property<?> p : properties) defaults.put(p, p.getPossibleValues().iterator().next());
        this.defaultState = stateFor(defaults);
    }

    /** Host helper: the one shared state with these property values. */
    public BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(new LinkedHashMap<>(values), v -> new BlockState(this, v));
    }

    public final BlockState m_49966_() {
        return defaultState;
    }

    /** Host helper: this block's registry id. */
    public ResourceLocation getId() {
        return BuiltInRegistries.f_256975_.m_7981_(this);
    }

    @Override
    public Item m_5456_() {
        String path = getId().getPath();
        String item = switch (path) {
            case "wheat" -> "wheat_seeds";
            case "carrots" -> "carrot";
            case "potatoes" -> "potato";
            case "beetroots" -> "beetroot_seeds";
            case "cocoa" -> "cocoa_beans";
            case "sweet_berry_bush" -> "sweet_berries";
            case "kelp_plant" -> "kelp";
            default -> path;
        };
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(getId().getNamespace(), item));
    }

    /** Host helper: what breaking this state drops without Silk Touch or Fortune (vanilla loot tables, fixed counts). */
    public List<ItemStack> getDrops(BlockState state) {
        List<ItemStack> drops = new ArrayList<>();
        int age = state.getAge();
        boolean ripe = age >= 0 && age == state.getMaxAge();
        switch (getId().getPath()) {
            case "air" -> { }
            case "stone" -> add(drops, "cobblestone", 1);
            case "deepslate" -> add(drops, "cobbled_deepslate", 1);
            case "grass_block" -> add(drops, "dirt", 1);
            case "coal_ore", "deepslate_coal_ore" -> add(drops, "coal", 1);
            case "iron_ore", "deepslate_iron_ore" -> add(drops, "raw_iron", 1);
            case "gold_ore", "deepslate_gold_ore" -> add(drops, "raw_gold", 1);
            // Counts are fixed here where Minecraft rolls a range: raw copper 2 to 5, redstone 4
            // to 5, lapis 4 to 9, without Fortune.
            case "copper_ore", "deepslate_copper_ore" -> add(drops, "raw_copper", 3);
            case "diamond_ore", "deepslate_diamond_ore" -> add(drops, "diamond", 1);
            case "emerald_ore", "deepslate_emerald_ore" -> add(drops, "emerald", 1);
            case "redstone_ore", "deepslate_redstone_ore" -> add(drops, "redstone", 4);
            case "lapis_ore", "deepslate_lapis_ore" -> add(drops, "lapis_lazuli", 6);
            case "wheat" -> {
                if (ripe) add(drops, "wheat", 1);
                add(drops, "wheat_seeds", ripe ? 2 : 1);
            }
            case "beetroots" -> {
                if (ripe) add(drops, "beetroot", 1);
                add(drops, "beetroot_seeds", ripe ? 2 : 1);
            }
            case "carrots" -> add(drops, "carrot", ripe ? 3 : 1);
            case "potatoes" -> add(drops, "potato", ripe ? 3 : 1);
            case "nether_wart" -> add(drops, "nether_wart", ripe ? 3 : 1);
            case "cocoa" -> add(drops, "cocoa_beans", ripe ? 3 : 1);
            case "sweet_berry_bush" -> add(drops, "sweet_berries", age == 3 ? 3 : age == 2 ? 2 : 0);
            case "melon" -> add(drops, "melon_slice", 5);
            default -> {
                Item item = m_5456_();
                if (!BuiltInRegistries.f_257033_.m_7981_(item).getPath().equals("air")) drops.add(new ItemStack(item, 1));
            }
        }
        return drops;
    }

    private static void add(List<ItemStack> drops, String item, int count) {
        ResourceLocation id = new ResourceLocation("minecraft", item);
        if (count > 0 && BuiltInRegistries.f_257033_.m_7804_(id)) drops.add(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id), count));
    }

    @Override
    public String toString() {
        return "Block{" + getId() + "}";
    }
}
