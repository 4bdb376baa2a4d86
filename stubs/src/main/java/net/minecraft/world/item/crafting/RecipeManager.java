// Stand-in for Minecraft's RecipeManager (not served by any registry): the vanilla crafting recipes BV Skills unlocks.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    /**
     * Recipes are built in rather than loaded from data packs. All are shapeless here, though
     * Minecraft's crafting table, bread, cookie, golden carrot, glistering melon, fishing rod,
     * sword and shield recipes are shaped.
     */
    public RecipeManager() {
        shapeless("crafting_table", Items.CRAFTING_TABLE, 1, Items.OAK_PLANKS, 4);
        shapeless("bread", Items.f_42406_, 1, Items.f_42405_, 3);
        shapeless("cookie", Items.f_42572_, 8, Items.f_42405_, 2, Items.f_42533_, 1);
        shapeless("golden_carrot", Items.f_42677_, 1, Items.GOLD_NUGGET, 8, Items.f_42619_, 1);
        shapeless("glistering_melon_slice", Items.f_42546_, 1, Items.GOLD_NUGGET, 8, Items.f_42575_, 1);
        shapeless("fishing_rod", Items.f_42523_, 1, Items.STICK, 3, Items.STRING, 2);
        shapeless("iron_sword", Items.f_42383_, 1, Items.IRON_INGOT, 2, Items.STICK, 1);
        shapeless("shield", Items.f_42740_, 1, Items.OAK_PLANKS, 6, Items.IRON_INGOT, 1);
        shapeless("oak_planks", Items.OAK_PLANKS, 4, Items.OAK_LOG, 1);
    }

    /** ingredients: item, count, item, count, ... */
    private void shapeless(String path, Item result, int count, Object... ingredients) {
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < ingredients.length; i += 2) {
            items.addAll(Collections.nCopies((Integer) ingredients[i + 1], (Item) ingredients[i]));
        }
        add(new ShapelessRecipe(new ResourceLocation("minecraft", path), new ItemStack(result, count), items));
    }

    public void add(Recipe<?> recipe) {
        recipes.put(recipe.m_6423_(), recipe);
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> recipe : recipes.values()) {
            if (recipe.getType() == type && ((T) recipe).matches(container, level)) {
                return Optional.of((T) recipe);
            }
        }
        return Optional.empty();
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }
}
