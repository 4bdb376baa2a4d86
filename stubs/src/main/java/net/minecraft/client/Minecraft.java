// Stand-in for Minecraft's client (not served by any registry; no window: a 1920x1080 window at GUI scale 3,
// screens are rendered into recorded text lines).
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public final Font font = new Font();
    private Screen screen;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public Screen screen() {
        return screen;
    }

    /**
     * Unlike the real client, which calls removed() on the screen being replaced, this stub only
     * swaps the field.
     */
    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
        }
    }

    public List<String> render() {
        return render(-1, -1);
    }

    public List<String> render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (screen != null) {
            screen.m_88315_(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics.lines();
    }
}
