// Stand-in for Minecraft's TransientCraftingContainer (not served by any registry): a crafting grid of a menu.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class TransientCraftingContainer implements CraftingContainer {
    private final AbstractContainerMenu menu;
    private final NonNullList<ItemStack> items;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        this.menu = menu;
        this.items = NonNullList.withSize(width * height, ItemStack.f_41583_);
    }

    @Override
    public List<ItemStack> getItems() {
        // Returns the live list, so writes to it change the grid, while Minecraft returns an
        // unmodifiable copy.
        return items;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        items.set(index, stack);
        menu.slotsChanged(this);
    }

    @Override
    public void m_6596_() {
    }
}
