// Stand-in for Minecraft's Recipe (not served by any registry).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    boolean matches(C container, Level level);

    ItemStack getResultItem();

    ResourceLocation m_6423_();

    RecipeType<?> getType();
}
