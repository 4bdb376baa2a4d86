// Stand-in for Minecraft's InventoryMenu (not served by any registry): slot 0 result, 1-4 the 2x2 grid,
// 5-8 armour (head to feet), 9-35 inventory, 36-44 hotbar, 45 offhand.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends RecipeBookMenu {
    public InventoryMenu(Inventory inventory, Player owner) {
        super(0, owner, 2, 2);
        addSlot(new Slot(resultSlots, 0));
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(craftSlots, i));
        }
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(inventory, 39 - i));
        }
        for (int i = 9; i < 36; i++) {
            addSlot(new Slot(inventory, i));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(inventory, i));
        }
        addSlot(new Slot(inventory, 40));
    }
}
