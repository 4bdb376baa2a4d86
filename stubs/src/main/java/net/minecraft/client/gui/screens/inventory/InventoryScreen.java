// Stand-in for Minecraft's InventoryScreen (not served by any registry): a plain screen titled "Inventory".
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    public InventoryScreen(Player player) {
        super(Component.m_237113_("Inventory"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the background, title and widgets are drawn; Minecraft's also draws slots, items
        // and the player.
        m_280273_(graphics);
        graphics.m_280056_(f_96547_, title.getString(), (f_96543_ - 176) / 2 + 8, (f_96544_ - 166) / 2 + 6, 0x404040, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
