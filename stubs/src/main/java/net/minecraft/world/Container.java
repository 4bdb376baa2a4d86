// Stand-in for Minecraft's Container (not served by any registry): a fixed row of item stacks.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int index);

    void m_6836_(int index, ItemStack stack);

    void m_6596_();
}
