// Stand-in for Minecraft's GuiGraphics (not served by any registry; no renderer: text, items and tooltips drawn are
// recorded as lines; rectangles and gradients are not; a draw outside the scissor rectangle is not recorded).
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> lines = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public List<String> lines() {
        return lines;
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        if (visible(x, y, font.m_92895_(text), font.lineHeight)) {
            lines.add("text " + x + "," + y + " \"" + text + "\"");
        }
        return x + font.m_92895_(text);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return m_280056_(font, text.text(), x, y, color, dropShadow);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_() && visible(x, y, 16, 16)) {
            lines.add("item " + x + "," + y + " " + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        }
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        recordTooltip(x, y, List.of(text));
    }

    public void m_280677_(Font font, List<Component> text, Optional<TooltipComponent> image, int x, int y) {
        recordTooltip(x, y, text);
    }

    public void recordTooltip(int x, int y, List<Component> text) {
        StringBuilder line = new StringBuilder("tooltip " + x + "," + y);
        for (Component c : text) {
            line.append(" \"").append(c.getString()).append('"');
        }
        lines.add(line.toString());
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    /**
     * Minecraft intersects a new scissor rectangle with the enclosing one; this stub pushes it as
     * given, so visible checks only the innermost rectangle.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    /**
     * Popping an empty stack is ignored here, where Minecraft throws an underflow error.
     */
    public void m_280618_() {
        scissors.poll();
    }

    private boolean visible(int x, int y, int w, int h) {
        int[] s = scissors.peek();
        return s == null || (x < s[2] && x + w > s[0] && y < s[3] && y + h > s[1]);
    }
}
