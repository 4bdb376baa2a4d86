// Stand-in for Minecraft's ShapelessRecipe (not served by any registry): matches when the grid holds exactly the
// ingredients, one item per slot, in any place.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final ItemStack result;
    private final List<Item> ingredients;

    public ShapelessRecipe(ResourceLocation id, ItemStack result, List<Item> ingredients) {
        this.id = id;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public boolean matches(CraftingContainer container, Level level) {
        List<Item> left = new ArrayList<>(ingredients);
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            // Each ingredient is one exact Item compared by equality, unlike Minecraft's
            // Ingredient, which can accept any of several items or an item tag.
            if (!stack.m_41619_() && !left.remove(stack.m_41720_())) {
                return false;
            }
        }
        return left.isEmpty();
    }

    @Override
    public ItemStack getResultItem() {
        return result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }
}
