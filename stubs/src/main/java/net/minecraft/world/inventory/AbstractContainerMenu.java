// Stand-in for Minecraft's AbstractContainerMenu (not served by any registry): the slots of an open menu.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    public final int f_38840_;

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    protected Slot addSlot(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** Vanilla sends changed slots to the client here; the console's client reads the same objects, so nothing to send. */
    public void m_38946_() {
    }

    /** Called when a container of this menu changed (vanilla recomputes a crafting result here). */
    public void slotsChanged(Container container) {
    }

    /** Host: recomputes what depends on the menu's slots, e.g. after the console filled a grid. */
    public void slotsChanged() {
    }

    /** Called when the player closes the menu. */
    public void removed(Player player) {
    }
}
