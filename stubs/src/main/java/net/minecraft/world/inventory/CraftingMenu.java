// Stand-in for Minecraft's CraftingMenu (not served by any registry): slot 0 result, 1-9 the 3x3 grid,
// 10-36 inventory, 37-45 hotbar.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class CraftingMenu extends RecipeBookMenu {
    public CraftingMenu(int containerId, Inventory inventory) {
        super(containerId, inventory.player, 3, 3);
        addSlot(new Slot(resultSlots, 0));
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(craftSlots, i));
        }
        for (int i = 9; i < 36; i++) {
            addSlot(new Slot(inventory, i));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(inventory, i));
        }
    }
}
