// Stand-in for Minecraft's Item (not served by any registry): stack size, durability and armour slot of an item.
package net.minecraft.world.item;

import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final int id = NEXT_ID.getAndIncrement();
    private final int maxStackSize;
    private final int maxDamage;
    private final EquipmentSlot equipmentSlot;

    public Item() {
        this(64, 0, null);
    }

    public Item(int maxStackSize) {
        this(maxStackSize, 0, null);
    }

    /** maxDamage > 0 makes a damageable item (stack size 1); equipmentSlot is the armour slot it is worn in, or null. */
    public Item(int maxStackSize, int maxDamage, EquipmentSlot equipmentSlot) {
        this.maxStackSize = maxDamage > 0 ? 1 : maxStackSize;
        this.maxDamage = maxDamage;
        this.equipmentSlot = equipmentSlot;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public static int m_41393_(Item item) {
        return item == null ? 0 : item.id;
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public Component m_41466_() {
        StringBuilder name = new StringBuilder();
        for (String word : BuiltInRegistries.f_257033_.m_7981_(this).getPath().split("_")) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /** The slot the item is worn or held in: its armour slot, else the main hand. */
    public EquipmentSlot getEquipmentSlot() {
        return equipmentSlot != null ? equipmentSlot : EquipmentSlot.MAINHAND;
    }

    @Override
    public String toString() {
        return BuiltInRegistries.f_257033_.m_7981_(this).toString();
    }
}
