// Stand-in for Minecraft's Renderable (not served by any registry; no renderer: draws are recorded as text).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
