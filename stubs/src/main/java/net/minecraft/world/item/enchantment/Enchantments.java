// Stand-in for Minecraft's Enchantments (not served by any registry): the vanilla enchantments BV Skills and the console use.
package net.minecraft.world.item.enchantment;

public final class Enchantments {
    public static final Enchantment f_44984_ = new Enchantment("efficiency");
    public static final Enchantment f_44985_ = new Enchantment("silk_touch");
    public static final Enchantment f_44987_ = new Enchantment("fortune");
    public static final Enchantment SHARPNESS = new Enchantment("sharpness");
    public static final Enchantment UNBREAKING = new Enchantment("unbreaking");
    public static final Enchantment MOB_LOOTING = new Enchantment("looting");
    public static final Enchantment FISHING_LUCK = new Enchantment("luck_of_the_sea");
    public static final Enchantment FISHING_SPEED = new Enchantment("lure");

    private Enchantments() {
    }

    static void bootstrap() {
    }
}
