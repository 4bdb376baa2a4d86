// Stand-in for Minecraft's player Inventory (not served by any registry): 36 item slots, 4 armour slots, 1 offhand slot.
package net.minecraft.world.entity.player;

import host.Log;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Fills slots in the game's order but skips its pick-up animation and creative-mode shortcut, and
 * writes each gain to the host log.
 */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.f_41583_);
    public int f_35977_;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** Adds the stack: tops up matching stacks (selected slot, offhand, then the rest), then fills empty slots. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        String what = " " + stack.m_41720_();
        int before = stack.m_41613_();
        while (!stack.m_41619_()) {
            int slot = slotWithRemainingSpace(stack);
            if (slot < 0) {
                slot = freeSlot();
            }
            if (slot < 0) {
                break;
            }
            ItemStack target = getItem(slot);
            if (target.m_41619_()) {
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(Math.min(stack.m_41613_(), stack.m_41741_()));
                setItem(slot, placed);
                stack.m_41774_(placed.m_41613_());
            } else {
                int moved = Math.min(stack.m_41613_(), target.m_41741_() - target.m_41613_());
                target.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        int added = before - stack.m_41613_();
        if (added > 0) {
            m_6596_();
            Log.out("[inventory] " + player.m_7755_().getString() + " +" + added + what);
        }
        // True only when the whole stack fitted, while the game's add returns true once any items
        // went in, and in creative empties a stack that fit nowhere.
        return stack.m_41619_();
    }

    private boolean hasRemainingSpaceFor(ItemStack target, ItemStack stack) {
        return !target.m_41619_() && ItemStack.m_150942_(target, stack) && target.m_41613_() < target.m_41741_();
    }

    private int slotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceFor(getItem(f_35977_), stack)) {
            return f_35977_;
        }
        if (hasRemainingSpaceFor(getItem(40), stack)) {
            return 40;
        }
        for (int i = 0; i < f_35974_.size(); i++) {
            if (hasRemainingSpaceFor(f_35974_.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    private int freeSlot() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getContainerSize() {
        return 41;
    }

    /** Slot index as vanilla: 0-35 items (0-8 hotbar), 36-39 armour (feet to head), 40 offhand. */
    @Override
    public ItemStack getItem(int index) {
        if (index < 36) {
            return f_35974_.get(index);
        }
        return index < 40 ? armor.get(index - 36) : offhand.get(index - 40);
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        if (index < 36) {
            f_35974_.set(index, stack);
        } else if (index < 40) {
            armor.set(index - 36, stack);
        } else {
            offhand.set(index - 40, stack);
        }
    }

    public void setItem(int index, ItemStack stack) {
        m_6836_(index, stack);
    }

    /** setChanged: nothing here watches the inventory for changes. */
    @Override
    public void m_6596_() {
    }
}
