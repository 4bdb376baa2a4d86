// Stand-in for Tide's TideItemData (no registry serves Tide): the fish length kept in the stack's tag.
package com.li64.tide.data.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class TideItemData {
    public static final DoubleData FISH_LENGTH = new DoubleData("tide_length");

    private TideItemData() {
    }

    public static final class DoubleData {
        private final String key;

        DoubleData(String key) {
            this.key = key;
        }

        public boolean isPresent(ItemStack stack) {
            CompoundTag tag = stack.m_41783_();
            return tag != null && tag.m_128441_(key);
        }

        public double getOrDefault(ItemStack stack, double fallback) {
            return isPresent(stack) ? stack.m_41783_().getDouble(key) : fallback;
        }

        /** Host: stores the value in the stack's tag. */
        public void set(ItemStack stack, double value) {
            stack.m_41784_().putDouble(key, value);
        }
    }
}
