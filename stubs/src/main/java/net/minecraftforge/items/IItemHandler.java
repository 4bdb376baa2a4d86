// Stand-in for Forge's IItemHandler (not served by any registry here): only the members BV Skills calls.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);
}
