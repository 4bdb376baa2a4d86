/*
 * Draws a square animated button whose face is rebuilt each frame from wall-clock time: a
 * translucent halo, a pulsing gradient fill, framed borders, moving light bands, three dots
 * circling the inner rim, corner brackets that change with hover, and an item icon in the centre.
 * m_87963_ reads the clock once and passes the time to the private helpers, which keep no state of
 * their own; the only instance state is the icon array built in the constructor. Paint order
 * matters because each later fill covers what came before. A press reaches the superclass only
 * while f_93623_ is true.
 */
package net.bv.skills.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class SkillIconButton extends Button {
    public static final int SIZE = 20;

    /**
     * Icons shown in turn on the face: slot 0 is built from the constructor's icon argument and
     * the other six are fixed item stacks, so getCycledIcon always works over seven entries.
     */
    private final ItemStack[] cycleIcons;

    /**
     * ARGB colors with alpha in the top byte, so the hover pair (0xEE) is more opaque than the
     * idle pair (0xD9).
     */
    private static final int BG_OUTER = 0xE0120C1A;
    private static final int BG_INNER_A = 0xD9241730;
    private static final int BG_INNER_B = 0xD92B1A3F;
    private static final int BG_HOVER_A = 0xEE33204B;
    private static final int BG_HOVER_B = 0xEE44265F;

    private static final int BORDER_GOLD = 0xFFE4C77D;
    private static final int BORDER_SHADOW = 0xFF5A4276;
    private static final int BORDER_MID = 0xFF8F6AB8;

    public SkillIconButton(int x, int y, ItemStack icon, Component tooltipText, OnPress onPress) {
        // Width and height both take SIZE, so the face is square.
        super(x, y, SIZE, SIZE, Component.m_237119_(), onPress, f_252438_);
        this.cycleIcons = new ItemStack[] {
                icon.m_41777_(),
                new ItemStack(Items.f_42690_),
                new ItemStack(Items.f_42686_),
                new ItemStack(Items.f_42385_),
                new ItemStack(Items.f_42523_),
                new ItemStack(Items.f_42405_),
                new ItemStack(Items.f_42383_)
        };
        this.m_257544_(Tooltip.m_257550_(tooltipText));
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = this.m_252754_();
        int y = this.m_252907_();
        int w = this.f_93618_;
        int h = this.f_93619_;
        boolean hovered = this.m_198029_();
        // One clock reading drives the whole frame: timeMs picks the cycled icon, and t, in
        // seconds, feeds every sine wave.
        long timeMs = System.currentTimeMillis();
        float t = timeMs / 1000.0f;

        // Each pulse maps a sine from -1..1 into 0..1, with its own speed and a phase offset so
        // the two drift apart. For example, a sine of 1 gives pulse 1.0 and outerGlowAlpha 30 + 22
        // = 52, so the idle range is 30..52.
        float pulse = 0.5f + (0.5f * (float) Math.sin(t * 2.1f));
        float pulse2 = 0.5f + (0.5f * (float) Math.sin((t * 1.45f) + 1.15f));
        int outerGlowAlpha = 30 + (int) (pulse * 22.0f);
        int innerGlowAlpha = 20 + (int) (pulse2 * 24.0f);

        // Hover lifts the ranges to 50..72 for the outer glow and 36..60 for the inner glow.
        if (hovered) {
            outerGlowAlpha += 20;
            innerGlowAlpha += 16;
        }

        // Dark halo one pixel larger than the button on every side; the four aura strips below
        // cover exactly that outer one-pixel ring.
        guiGraphics.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, 0x33000000);

        int auraColor = (outerGlowAlpha << 24) | 0x00FFD36B;
        guiGraphics.m_280509_(x - 1, y - 1, x + w + 1, y, auraColor);
        guiGraphics.m_280509_(x - 1, y + h, x + w + 1, y + h + 1, auraColor);
        guiGraphics.m_280509_(x - 1, y, x, y + h, auraColor);
        guiGraphics.m_280509_(x + w, y, x + w + 1, y + h, auraColor);

        guiGraphics.m_280509_(x, y, x + w, y + h, BG_OUTER);

        // innerTop blends A toward B by pulse, and innerBottom blends B toward A by pulse2; hover
        // swaps in the brighter pair. At pulse 0.5 when idle, red goes from 0x24 toward 0x2B: 36 +
        // 3.5 = 39.5, truncated to 39 (0x27).
        int innerTop = lerpColor(hovered ? BG_HOVER_A : BG_INNER_A, hovered ? BG_HOVER_B : BG_INNER_B, pulse);
        int innerBottom = lerpColor(hovered ? BG_HOVER_B : BG_INNER_B, hovered ? BG_HOVER_A : BG_INNER_A, pulse2);
        guiGraphics.m_280024_(x + 1, y + 1, x + w - 1, y + h - 1, innerTop, innerBottom);

        // Drawn after the gradient so they cover its edge pixels; top and right use one color,
        // left and bottom another.
        guiGraphics.m_280509_(x, y, x + w, y + 1, BORDER_GOLD);
        guiGraphics.m_280509_(x, y, x + 1, y + h, BORDER_SHADOW);
        guiGraphics.m_280509_(x + w - 1, y, x + w, y + h, BORDER_GOLD);
        guiGraphics.m_280509_(x, y + h - 1, x + w, y + h, BORDER_SHADOW);

        guiGraphics.m_280509_(x + 1, y + 1, x + w - 1, y + 2, BORDER_MID);
        guiGraphics.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, 0x663C2A54);

        int centerGlow = (innerGlowAlpha << 24) | 0x00FFD36B;
        // Inset by 4 on each side, a 12x12 square at SIZE 20.
        guiGraphics.m_280509_(x + 4, y + 4, x + w - 4, y + h - 4, centerGlow);

        // Effects go after the frame and before the icon, so the icon stays on top of them.
        drawAnimatedBackground(guiGraphics, x, y, w, h, t, hovered);

        drawIdleRuneCycle(guiGraphics, x, y, w, h, t);
        drawIdleShimmer(guiGraphics, x, y, w, h, t);

        if (hovered) {
            drawHoverSweep(guiGraphics, x, y, w, h, t);
            drawHoverCorners(guiGraphics, x, y, w, h, t);
        } else {
            drawIdleCorners(guiGraphics, x, y, w, h, pulse);
        }

        ItemStack renderIcon = getCycledIcon(timeMs);
        // (20 - 16) / 2 = 2, so a 16-pixel icon lands at x+2, y+2, centred.
        int baseIconX = x + (w - 16) / 2;
        int baseIconY = y + (h - 16) / 2;
        guiGraphics.m_280480_(renderIcon, baseIconX, baseIconY);

        // Painted after the icon so the dots sit over it: three one-pixel dots at x+5, x+8 and
        // x+11 on row y+h-4, with alphas 70..130 and 52..100.
        int runeAlpha1 = 70 + (int) (pulse * 60.0f);
        int runeAlpha2 = 52 + (int) (pulse2 * 48.0f);
        int runeColor1 = (runeAlpha1 << 24) | (hovered ? 0x008BD2FF : 0x00D9C27A);
        int runeColor2 = (runeAlpha2 << 24) | (hovered ? 0x00C6A1FF : 0x008F6AB8);
        guiGraphics.m_280509_(x + 5, y + h - 4, x + 6, y + h - 3, runeColor1);
        guiGraphics.m_280509_(x + 8, y + h - 4, x + 9, y + h - 3, runeColor2);
        guiGraphics.m_280509_(x + 11, y + h - 4, x + 12, y + h - 3, runeColor1);
    }

    /**
     * Each icon holds for 1350 ms and the seven entries repeat every 9450 ms. For example, timeMs
     * 5000 gives 5000 / 1350 = 3, and 3 % 7 = 3, the fourth entry.
     */
    private ItemStack getCycledIcon(long timeMs) {
        int index = (int) ((timeMs / 1350L) % cycleIcons.length);
        return cycleIcons[index];
    }

    /**
     * Two thin vertical bands slide on separate sines across w-8 pixels (12 at SIZE 20, so band1X
     * runs from x+2 to x+14), with a two-row white strip near the top; hover only raises their
     * alpha.
     */
    private void drawAnimatedBackground(GuiGraphics guiGraphics, int x, int y, int w, int h, float t, boolean hovered) {
        float cycleA = (float) ((Math.sin(t * 1.3f) + 1.0) * 0.5);
        float cycleB = (float) ((Math.sin((t * 1.9f) + 1.7f) + 1.0) * 0.5);

        int band1X = x + 2 + (int) ((w - 8) * cycleA);
        int band2X = x + 2 + (int) ((w - 8) * cycleB);

        int color1 = ((hovered ? 0x24 : 0x18) << 24) | 0x008BD2FF;
        int color2 = ((hovered ? 0x1C : 0x12) << 24) | 0x00C6A1FF;

        guiGraphics.m_280509_(band1X, y + 3, band1X + 2, y + h - 3, color1);
        guiGraphics.m_280509_(band2X, y + 4, band2X + 1, y + h - 4, color2);

        int shimmerAlpha = hovered ? 0x22 : 0x14;
        guiGraphics.m_280509_(x + 3, y + 3, x + w - 3, y + 5, (shimmerAlpha << 24) | 0x00FFFFFF);
    }

    /**
     * Three dots walk the inner rim at 14 steps per second, a third of the loop apart. For w = h =
     * 20 the loop has 72 steps; at t = 10, pos = 140 % 72 = 68 and the other two dots sit at 20
     * and 44.
     */
    private void drawIdleRuneCycle(GuiGraphics guiGraphics, int x, int y, int w, int h, float t) {
        int perimeter = (w - 2) * 2 + (h - 2) * 2;
        int pos = (int) (t * 14.0f) % perimeter;

        drawPerimeterPixel(guiGraphics, x, y, w, h, pos, 0xCCFFD36B);
        drawPerimeterPixel(guiGraphics, x, y, w, h, (pos + (perimeter / 3)) % perimeter, 0xAA8BD2FF);
        drawPerimeterPixel(guiGraphics, x, y, w, h, (pos + ((perimeter * 2) / 3)) % perimeter, 0xAAC6A1FF);
    }

    /**
     * Maps a loop index to a pixel one in from the edge: left to right along the top, down the
     * right side, right to left along the bottom, then up the left side. The index must be below
     * the perimeter computed in drawIdleRuneCycle. At size 20, index 20 becomes 2 on the right
     * side, pixel (x+18, y+3).
     */
    private void drawPerimeterPixel(GuiGraphics guiGraphics, int x, int y, int w, int h, int index, int color) {
        int px;
        int py;

        int topLen = w - 2;
        int rightLen = h - 2;
        int bottomLen = w - 2;

        if (index < topLen) {
            px = x + 1 + index;
            py = y + 1;
        } else if ((index -= topLen) < rightLen) {
            px = x + w - 2;
            py = y + 1 + index;
        } else if ((index -= rightLen) < bottomLen) {
            px = x + w - 2 - index;
            py = y + h - 2;
        } else {
            index -= bottomLen;
            px = x + 1;
            py = y + h - 2 - index;
        }

        guiGraphics.m_280509_(px, py, px + 1, py + 1, color);
    }

    private void drawIdleShimmer(GuiGraphics guiGraphics, int x, int y, int w, int h, float t) {
        float cycle = (float) ((Math.sin(t * 1.6f) + 1.0) * 0.5);
        // w-6 is 14 at SIZE 20, so sweepX runs from x+2 to x+16 and the fainter column sits just
        // to its right.
        int sweepX = x + 2 + (int) ((w - 6) * cycle);
        guiGraphics.m_280509_(sweepX, y + 3, sweepX + 1, y + h - 3, 0x18FFFFFF);
        guiGraphics.m_280509_(sweepX + 1, y + 4, sweepX + 2, y + h - 4, 0x10FFFFFF);
    }

    private void drawHoverSweep(GuiGraphics guiGraphics, int x, int y, int w, int h, float t) {
        // Faster than the idle shimmer (2.0 against 1.6 per second), with a two-pixel core and a
        // faint column on each side.
        float cycle = (float) ((Math.sin(t * 2.0f) + 1.0) * 0.5);
        int sweepX = x + 2 + (int) ((w - 6) * cycle);
        guiGraphics.m_280509_(sweepX, y + 2, sweepX + 2, y + h - 2, 0x22FFFFFF);
        guiGraphics.m_280509_(sweepX - 1, y + 3, sweepX, y + h - 3, 0x12FFFFFF);
        guiGraphics.m_280509_(sweepX + 2, y + 3, sweepX + 3, y + h - 3, 0x12FFFFFF);
    }

    private void drawHoverCorners(GuiGraphics guiGraphics, int x, int y, int w, int h, float t) {
        // pulseA runs 140..210 and blue is 20 lower. Gold marks the top-left and bottom-right
        // corners, blue the other two, with arms 4 pixels long.
        int pulseA = 140 + (int) ((0.5f + (0.5f * (float) Math.sin(t * 5.0f))) * 70.0f);
        int gold = (pulseA << 24) | 0x00E4C77D;
        int blue = ((pulseA - 20) << 24) | 0x008BD2FF;

        guiGraphics.m_280509_(x + 2, y + 2, x + 6, y + 3, gold);
        guiGraphics.m_280509_(x + 2, y + 2, x + 3, y + 6, gold);

        guiGraphics.m_280509_(x + w - 6, y + 2, x + w - 2, y + 3, blue);
        guiGraphics.m_280509_(x + w - 3, y + 2, x + w - 2, y + 6, blue);

        guiGraphics.m_280509_(x + 2, y + h - 3, x + 6, y + h - 2, blue);
        guiGraphics.m_280509_(x + 2, y + h - 6, x + 3, y + h - 2, blue);

        guiGraphics.m_280509_(x + w - 6, y + h - 3, x + w - 2, y + h - 2, gold);
        guiGraphics.m_280509_(x + w - 3, y + h - 6, x + w - 2, y + h - 2, gold);
    }

    private void drawIdleCorners(GuiGraphics guiGraphics, int x, int y, int w, int h, float pulse) {
        // a runs 90..150 and purple is 12 lower; the arms are 3 pixels long, shorter than the
        // hover brackets.
        int a = 90 + (int) (pulse * 60.0f);
        int gold = (a << 24) | 0x00E4C77D;
        int purple = ((a - 12) << 24) | 0x008F6AB8;

        guiGraphics.m_280509_(x + 2, y + 2, x + 5, y + 3, gold);
        guiGraphics.m_280509_(x + 2, y + 2, x + 3, y + 5, gold);

        guiGraphics.m_280509_(x + w - 5, y + 2, x + w - 2, y + 3, purple);
        guiGraphics.m_280509_(x + w - 3, y + 2, x + w - 2, y + 5, purple);

        guiGraphics.m_280509_(x + 2, y + h - 3, x + 5, y + h - 2, purple);
        guiGraphics.m_280509_(x + 2, y + h - 5, x + 3, y + h - 2, purple);

        guiGraphics.m_280509_(x + w - 5, y + h - 3, x + w - 2, y + h - 2, gold);
        guiGraphics.m_280509_(x + w - 3, y + h - 5, x + w - 2, y + h - 2, gold);
    }

    private int lerpColor(int a, int b, float t) {
        // t is clamped to 0..1, then each 8-bit channel is blended separately and truncated toward
        // zero. Masking after the shift keeps the alpha byte positive even when the color int is
        // negative.
        t = Math.max(0.0f, Math.min(1.0f, t));
        int aa = (a >> 24) & 0xFF;
        int ar = (a >> 16) & 0xFF;
        int ag = (a >> 8) & 0xFF;
        int ab = a & 0xFF;
        int ba = (b >> 24) & 0xFF;
        int br = (b >> 16) & 0xFF;
        int bg = (b >> 8) & 0xFF;
        int bb = b & 0xFF;

        int ra = (int) (aa + ((ba - aa) * t));
        int rr = (int) (ar + ((br - ar) * t));
        int rg = (int) (ag + ((bg - ag) * t));
        int rb = (int) (ab + ((bb - ab) * t));

        return (ra << 24) | (rr << 16) | (rg << 8) | rb;
    }

    @Override
    public void m_5691_() {
        // The superclass handler runs only while f_93623_ is true; otherwise the call does
        // nothing.
        if (f_93623_) {
            super.m_5691_();
        }
    }
}
