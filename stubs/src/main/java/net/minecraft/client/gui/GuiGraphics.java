// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics: draws into an AWT image at a GUI scale.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final Graphics2D g;
    /** Every text drawn, in order, for the game to read back. */
    public final List<String> drawn = new ArrayList<>();

    public GuiGraphics(BufferedImage image, int scale) {
        g = image.createGraphics();
        g.scale(scale, scale);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Text with no alpha bits is drawn opaque, as the game does. */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        drawn.add(s);
        g.setFont(font.awt);
        g.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        g.drawString(s, x, y + 7);
        return x + font.m_92895_(s);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280430_(font, Component.m_237113_(text), x - font.m_92895_(text) / 2, y, color);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) { m_280137_(font, text.getString(), x, y, color); }

    /**
     * One clip with no stack, so a nested clip replaces the outer one, unlike Minecraft's scissor
     * stack.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) { g.setClip(x1, y1, x2 - x1, y2 - y1); }

    public void m_280618_() { g.setClip(null); }
}
