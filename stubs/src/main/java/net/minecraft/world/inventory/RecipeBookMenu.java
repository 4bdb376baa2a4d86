// Stand-in for Minecraft's RecipeBookMenu (not served by any registry): a menu with a crafting grid and a result slot.
package net.minecraft.world.inventory;

import java.util.Optional;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/**
 * This stub owns the crafting grid, the result slot and the matching logic itself. Minecraft's
 * abstract RecipeBookMenu leaves grids to subclasses such as CraftingMenu.
 */
public abstract class RecipeBookMenu extends AbstractContainerMenu {
    protected final CraftingContainer craftSlots;
    protected final ResultContainer resultSlots = new ResultContainer();
    protected final Player owner;

    protected RecipeBookMenu(int containerId, Player owner, int width, int height) {
        super(containerId);
        this.owner = owner;
        this.craftSlots = new TransientCraftingContainer(this, width, height);
    }

    @Override
    public void slotsChanged(Container container) {
        if (container == craftSlots) {
            slotsChanged();
        }
    }

    /** Sets the result slot from the grid, as vanilla's slotChangedCraftingGrid (server side only). */
    @Override
    public void slotsChanged() {
        Level level = owner.m_9236_();
        if (level == null || level.m_5776_()) {
            return;
        }
        Optional<CraftingRecipe> recipe = level.m_7465_().m_44015_(RecipeType.f_44107_, craftSlots, level);
        ItemStack result = ItemStack.f_41583_;
        if (recipe.isPresent() && mayUse(recipe.get())) {
            result = recipe.get().getResultItem().m_41777_();
        }
        resultSlots.m_6836_(0, result);
    }

    private boolean mayUse(CraftingRecipe recipe) {
        MinecraftServer server = owner.m_20194_();
        boolean limited = server != null && server.m_129900_().m_46170_(GameRules.f_46151_).m_46223_();
        return !limited || owner.getRecipeBookIds().contains(recipe.m_6423_());
    }

    /** Closing gives the grid's items back to the player (what does not fit is dropped). */
    @Override
    public void removed(Player player) {
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack stack = craftSlots.getItem(i);
            if (!stack.m_41619_()) {
                craftSlots.getItems().set(i, ItemStack.f_41583_);
                if (!player.m_150109_().m_36054_(stack)) {
                    player.m_36176_(stack, false);
                }
            }
        }
        resultSlots.m_6836_(0, ItemStack.f_41583_);
    }
}
