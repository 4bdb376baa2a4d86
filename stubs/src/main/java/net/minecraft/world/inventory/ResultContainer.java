// Stand-in for Minecraft's ResultContainer (not served by any registry): the one-slot crafting result.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack result = ItemStack.f_41583_;

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public ItemStack getItem(int index) {
        return result;
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        result = stack;
    }

    @Override
    public void m_6596_() {
    }
}
