// Stand-in for Forge's ItemFishedEvent (not served by any registry here).
package net.minecraftforge.event.entity.player;

import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ItemFishedEvent extends PlayerEvent {
    private final List<ItemStack> drops;

    /**
     * Ignores rodDamage, which Forge keeps for getRodDamage and damageRodBy.
     */
    public ItemFishedEvent(List<ItemStack> drops, int rodDamage, Player player) {
        super(player);
        this.drops = drops;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
