/*
 * Client screen that lists the servants stored in the summon horn, grouped by layer, from the
 * per-layer lists passed to open. Clicking a tab switches layer and rebuilds the flat entries list
 * from layerEntries. The draw pass shows tabs, a capacity line, a clipped scrollable list coloured
 * by team mode, and hints for the hovered row. A right click sends a mode change and a double left
 * click sends a release. Both edit entries and layerEntries at once so the view updates
 * immediately, and the two lists must be kept in step.
 */
package com.example.noarmor.client;

import com.example.noarmor.item.SummonHornItem;
import com.example.noarmor.network.NetworkHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SummonHornScreen extends Screen {

    /**
     * Panel size in pixels. List rows sit between LIST_TOP and LIST_BOTTOM, both measured from
     * topPos, which gives a 168-pixel list area.
     */
    private static final int BG_WIDTH = 200;
    private static final int BG_HEIGHT = 240;
    private static final int LIST_TOP = 56;
    private static final int LIST_BOTTOM = BG_HEIGHT - 16;
    private static final int ENTRY_HEIGHT = 15;

    private int leftPos;
    private int topPos;

    /**
     * Per-layer lists received from open and changed in place. The outer index is the layer
     * number, matching ServantEntry.layer.
     */
    private final List<List<ServantEntry>> layerEntries;
    private int selectedLayer;
    /**
     * Flat copy of the selected layer's list. It is the list actually drawn, scrolled and
     * hit-tested, and it is rebuilt on each layer switch.
     */
    private final List<ServantEntry> entries = new ArrayList<>();
    /**
     * Index of the first visible row, kept within 0..entries.size()-maxVisible.
     */
    private int scrollOffset;
    private int maxVisible;

    /**
     * Double-click state. Zero means no first click is pending, and lastClickNbtKey records which
     * row that first click hit.
     */
    private long lastClickTime = 0;
    private String lastClickNbtKey = null;

    /**
     * nbtKey identifies the servant in packets. As a record, equality compares all four fields,
     * which indexOf and remove below rely on.
     */
    public record ServantEntry(int layer, String nbtKey, String displayName, int mode) {}

    private SummonHornScreen(List<List<ServantEntry>> layerEntries, int selectedLayer) {
        super(Component.m_237115_("screen.noarmor.summon_horn"));
        this.layerEntries = layerEntries;
        // floorMod wraps out-of-range indices, so -1 becomes LAYERS-1 and
        // CAPACITIES[selectedLayer] in the draw pass stays in bounds.
        this.selectedLayer = Math.floorMod(selectedLayer, SummonHornItem.LAYERS);
        rebuildEntries();
    }

    public static void open(List<List<ServantEntry>> layerEntries, int selectedLayer) {
        Minecraft.m_91087_().m_91152_(new SummonHornScreen(layerEntries, selectedLayer));
    }

    /**
     * Scrolling resets to the top because the old offset may exceed the new list's length. A layer
     * index with no list leaves entries empty.
     */
    private void rebuildEntries() {
        entries.clear();
        scrollOffset = 0;
        if (selectedLayer >= 0 && selectedLayer < layerEntries.size()) {
            entries.addAll(layerEntries.get(selectedLayer));
        }
    }

    private static int getModeColor(int mode) {
        return switch (mode) {
            case SummonHornItem.MODE_RED_TEAM -> 0xFF5555;
            case SummonHornItem.MODE_BLUE_TEAM -> 0x55AAFF;
            default -> 0xFFFFFF;
        };
    }

    private static int getModeHoverColor(int mode) {
        return switch (mode) {
            case SummonHornItem.MODE_RED_TEAM -> 0xFF8888;
            case SummonHornItem.MODE_BLUE_TEAM -> 0x88BBFF;
            default -> 0xFFFF88;
        };
    }

    private static String getModeLabel(int mode) {
        return switch (mode) {
            case SummonHornItem.MODE_RED_TEAM -> "红队";
            case SummonHornItem.MODE_BLUE_TEAM -> "蓝队";
            default -> "自由模式";
        };
    }

    /**
     * Blue team wraps back to free mode; any other mode advances by one.
     */
    private static int nextMode(int mode) {
        return mode == SummonHornItem.MODE_BLUE_TEAM ? SummonHornItem.MODE_FREE : mode + 1;
    }

    /**
     * Centres the panel from the screen's width and height, and fixes the row count at (224 - 56)
     * / 15 = 11.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.leftPos = (this.f_96543_ - BG_WIDTH) / 2;
        this.topPos = (this.f_96544_ - BG_HEIGHT) / 2;
        this.maxVisible = (LIST_BOTTOM - LIST_TOP) / ENTRY_HEIGHT;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        graphics.m_280509_(leftPos, topPos, leftPos + BG_WIDTH, topPos + BG_HEIGHT, 0xCC000000);
        graphics.m_280653_(this.f_96547_, this.f_96539_, leftPos + BG_WIDTH / 2, topPos + 6, 0xFFFFFF);

        for (int i = 0; i < SummonHornItem.LAYERS && i < layerEntries.size(); i++) {
            // Tabs are 25 pixels wide on a 27-pixel pitch, so tab 2 spans leftPos+59 to
            // leftPos+84. The click handler repeats this geometry and must change along with it.
            int tabX = leftPos + 5 + i * 27;
            int tabY = topPos + 20;
            int tabColor = (i == selectedLayer) ? 0xFFDD88 : 0x888888;
            int tabBg = (i == selectedLayer) ? 0xAA444444 : 0xAA222222;

            graphics.m_280509_(tabX, tabY, tabX + 25, tabY + 14, tabBg);

            // A green corner dot marks layers that hold at least one servant.
            if (!layerEntries.get(i).isEmpty()) {
                graphics.m_280509_(tabX + 1, tabY + 1, tabX + 4, tabY + 4, 0xFF55FF55);
            }

            String layerName = "L" + (i + 1);
            graphics.m_280137_(this.f_96547_, layerName, tabX + 12, tabY + 3, tabColor);
        }

        graphics.m_280430_(this.f_96547_,
                Component.m_237110_("screen.noarmor.horn_capacity",
                        entries.size(), SummonHornItem.CAPACITIES[selectedLayer]),
                leftPos + 8, topPos + 40, 0xAAAAAA);
        int startIdx = scrollOffset;
        int endIdx = Math.min(entries.size(), startIdx + maxVisible);

        // Limits drawing to the list rectangle until the matching call after the loop, so rows
        // scrolled partly out of view never overlap the tabs or hints.
        graphics.m_280588_(leftPos + 8, topPos + LIST_TOP, leftPos + BG_WIDTH - 8, topPos + LIST_BOTTOM);

        int y = topPos + LIST_TOP;
        ServantEntry hoveredEntry = null;

        for (int i = startIdx; i < endIdx; i++) {
            ServantEntry entry = entries.get(i);
            // Hover uses the same rectangle the row is drawn in. The last hovered row feeds the
            // hint lines below.
            boolean hovered = mouseX >= leftPos + 8 && mouseX <= leftPos + BG_WIDTH - 8 &&
                    mouseY >= y && mouseY < y + ENTRY_HEIGHT;
            if (hovered) {
                graphics.m_280509_(leftPos + 8, y, leftPos + BG_WIDTH - 8, y + ENTRY_HEIGHT, 0x55FFFFFF);
                hoveredEntry = entry;
            }

            int displayColor = hovered ? getModeHoverColor(entry.mode) : getModeColor(entry.mode);
            graphics.m_280430_(this.f_96547_,
                    Component.m_237113_(entry.displayName),
                    leftPos + 12, y + 2, displayColor);

            y += ENTRY_HEIGHT;
        }

        graphics.m_280618_();

        if (entries.isEmpty()) {
            graphics.m_280653_(this.f_96547_,
                    Component.m_237115_("screen.noarmor.horn_empty"),
                    leftPos + BG_WIDTH / 2, topPos + 100, 0x888888);
        }

        if (hoveredEntry != null) {
            graphics.m_280653_(this.f_96547_,
                    Component.m_237113_("◄ 左键双击释放  |  右键切换模式 ►"),
                    leftPos + BG_WIDTH / 2, topPos + BG_HEIGHT - 14, 0x888888);
            graphics.m_280653_(this.f_96547_,
                    Component.m_237113_(getModeLabel(hoveredEntry.mode)),
                    leftPos + BG_WIDTH / 2, topPos + BG_HEIGHT - 26, getModeColor(hoveredEntry.mode));
        }

        if (entries.size() > maxVisible) {
            int scrollBarX = leftPos + BG_WIDTH - 6;
            int scrollBarH = LIST_BOTTOM - LIST_TOP;
            // Thumb height scales with the visible share and is floored at 10. With 22 entries it
            // is 168*11/22 = 84, and at scrollOffset 11 the thumb top sits 84 pixels down, flush
            // with the bottom. The divisor is never zero, since this branch needs size >
            // maxVisible.
            int thumbH = Math.max(10, scrollBarH * maxVisible / entries.size());
            int thumbY = topPos + LIST_TOP + (scrollBarH - thumbH) * scrollOffset / (entries.size() - maxVisible);
            graphics.m_280509_(scrollBarX, topPos + LIST_TOP, scrollBarX + 4, topPos + LIST_BOTTOM, 0x44FFFFFF);
            graphics.m_280509_(scrollBarX, thumbY, scrollBarX + 4, thumbY + thumbH, 0xFFAAAAAA);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Moves one row per wheel event whatever the delta size; a positive delta moves toward the
        // top. It returns true even when the list fits, so the scroll is always consumed.
        if (entries.size() > maxVisible) {
            scrollOffset += (delta > 0 ? -1 : 1);
            scrollOffset = Math.max(0, Math.min(scrollOffset, entries.size() - maxVisible));
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Tab hits are checked first and only for the left button. Switching layer rebuilds
        // entries and resets the scroll.
        if (button == 0) {
            for (int i = 0; i < SummonHornItem.LAYERS && i < layerEntries.size(); i++) {
                int tabX = leftPos + 5 + i * 27;
                int tabY = topPos + 20;
                if (mouseX >= tabX && mouseX <= tabX + 25 && mouseY >= tabY && mouseY <= tabY + 14) {
                    selectedLayer = i;
                    rebuildEntries();
                    return true;
                }
            }
        }

        if (mouseX >= leftPos + 8 && mouseX <= leftPos + BG_WIDTH - 8 &&
                mouseY >= topPos + LIST_TOP && mouseY <= topPos + LIST_BOTTOM) {

            // Row index is the pixel offset divided by row height, plus the scroll. With
            // scrollOffset 3, a click 40 pixels below the list top gives 3 + 40/15 = 5.
            int relY = (int) (mouseY - (topPos + LIST_TOP));
            int clickedIdx = scrollOffset + relY / ENTRY_HEIGHT;

            if (clickedIdx >= 0 && clickedIdx < entries.size()) {
                ServantEntry entry = entries.get(clickedIdx);

                // Sends the next mode and updates both local lists at once, so the row's colour
                // changes without waiting for any reply.
                if (button == 1) {
                    int newMode = nextMode(entry.mode);
                    NetworkHandler.CHANNEL.sendToServer(
                            new NetworkHandler.ChangeServantModePacket(entry.layer, entry.nbtKey, newMode));
                    ServantEntry updated = new ServantEntry(entry.layer, entry.nbtKey, entry.displayName, newMode);
                    entries.set(clickedIdx, updated);
                    // 同步更新层列表，切换标签页后仍保持新模式
                    List<ServantEntry> layer = layerEntries.get(entry.layer);
                    // indexOf matches by record equality, so it finds the layer's copy of the old
                    // entry. If none is found, only the flat list changes.
                    int layerIdx = layer.indexOf(entry);
                    if (layerIdx >= 0) {
                        layer.set(layerIdx, updated);
                    }
                    return true;
                }

                if (button == 0) {
                    // The first click only arms the timer. A second click on the same nbtKey
                    // within 500 ms sends the release, and a click on a different row re-arms for
                    // that row instead.
                    long now = System.currentTimeMillis();
                    if (lastClickTime > 0 && now - lastClickTime < 500 &&
                            lastClickNbtKey != null && lastClickNbtKey.equals(entry.nbtKey)) {
                        NetworkHandler.CHANNEL.sendToServer(
                                new NetworkHandler.ReleaseServantPacket(entry.layer, entry.nbtKey));
                        // Removing from both lists keeps a later tab switch from bringing back the
                        // released entry.
                        entries.remove(clickedIdx);
                        layerEntries.get(entry.layer).remove(entry);
                        // After a removal, clamp the offset to 0..size-maxVisible as scrolling does,
                        // so no entry stays hidden once the list fits.
                        scrollOffset = Math.max(0, Math.min(scrollOffset, entries.size() - maxVisible));
                        // Clearing the state stops a quick third click from counting as another
                        // double click.
                        lastClickTime = 0;
                        lastClickNbtKey = null;
                        return true;
                    }
                    lastClickTime = now;
                    lastClickNbtKey = entry.nbtKey;
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
