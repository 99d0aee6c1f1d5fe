/*
 * Draws the spreader's slots and the player's enchanted books from the same layout constants that
 * the click handler uses to turn a mouse y back into a row index, so drawing and hit-testing must
 * change together. Both lists are re-read on every frame and every click: the slots come from the
 * spreader stack's tag, and the books come from a scan of the inventory. Every edit goes through
 * updateSlot.
 */
package com.example.noarmor.client;

import com.example.noarmor.item.EnchantmentSpreaderItem;
import com.example.noarmor.network.NetworkHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 咒刻之手屏幕 - the spreader's book slots, and below them the enchanted books in the player's
 * inventory. Left-click a book to copy it into the first empty slot; right-click a filled slot to
 * clear it. Each change updates the local spreader copy and sends UpdateSpreaderSlotPacket.
 */
public class EnchantmentSpreaderScreen extends AbstractContainerScreen<EnchantmentSpreaderContainer> {

    private static final int BG_WIDTH = 200;
    private static final int BG_HEIGHT = 220;
    private static final int SLOTS_TOP = 20;
    private static final int ENTRY_HEIGHT = 14;
    /**
     * Five slots of 14 pixels from y 20, plus an 18-pixel gap, put the book list at 20 + 70 + 18 =
     * 108, with its heading drawn 12 pixels above at 96.
     */
    private static final int BOOKS_TOP = SLOTS_TOP + EnchantmentSpreaderItem.SLOTS * ENTRY_HEIGHT + 18;

    private final Inventory inventory;

    public EnchantmentSpreaderScreen(EnchantmentSpreaderContainer container, Inventory inventory, Component title) {
        super(container, inventory, title);
        this.inventory = inventory;
        this.f_97726_ = BG_WIDTH;
        this.f_97727_ = BG_HEIGHT;
    }

    private ItemStack spreader() {
        return this.f_97732_.getSpreader();
    }

    /**
     * The list is rebuilt in inventory order on each call, so the index a click computes matches
     * the row that was drawn for the same inventory contents.
     */
    private List<ItemStack> inventoryBooks() {
        List<ItemStack> books = new ArrayList<>();
        for (ItemStack stack : inventory.f_35974_) {
            if (stack.m_41720_() == Items.f_42690_) books.add(stack);
        }
        return books;
    }

    /** The book's stored enchantments as "id level", comma-separated. */
    private static String describe(ItemStack book) {
        List<String> parts = new ArrayList<>();
        // A stack with no tag gives an empty string. Type 10 asks for a list of compounds, which
        // is why each entry can be cast; one entry with id x and lvl 3 reads "x 3".
        CompoundTag tag = book.m_41783_();
        if (tag != null) {
            for (Tag t : tag.m_128437_("StoredEnchantments", 10)) {
                CompoundTag enchantment = (CompoundTag) t;
                parts.add(enchantment.m_128461_("id") + " " + enchantment.m_128451_("lvl"));
            }
        }
        return String.join(", ", parts);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        this.m_280273_(graphics);
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + BG_WIDTH, f_97736_ + BG_HEIGHT, 0xCC000000);

        for (int i = 0; i < EnchantmentSpreaderItem.SLOTS; i++) {
            int y = f_97736_ + SLOTS_TOP + i * ENTRY_HEIGHT;
            // Each slot box is 13 pixels tall, which leaves a 1-pixel gap before the next row.
            graphics.m_280509_(f_97735_ + 8, y, f_97735_ + BG_WIDTH - 8, y + ENTRY_HEIGHT - 1, 0xAA222222);
            ItemStack book = EnchantmentSpreaderItem.getStoredBook(spreader(), i);
            Component text = book.m_41619_()
                    ? Component.m_237115_("screen.noarmor.spreader_slot_empty")
                    : Component.m_237113_(describe(book));
            // Rows are numbered from 1; empty slots are drawn in grey and filled ones in a
            // brighter colour.
            graphics.m_280430_(this.f_96547_, Component.m_237113_((i + 1) + ". " + text.getString()),
                    f_97735_ + 12, y + 3, book.m_41619_() ? 0x888888 : 0xFFDD88);
        }

        graphics.m_280430_(this.f_96547_, Component.m_237115_("screen.noarmor.spreader_books"),
                f_97735_ + 8, f_97736_ + BOOKS_TOP - 12, 0xAAAAAA);
        List<ItemStack> books = inventoryBooks();
        for (int i = 0; i < books.size(); i++) {
            int y = f_97736_ + BOOKS_TOP + i * ENTRY_HEIGHT;
            // Uses the same x bounds as the click test. The row's y range is half-open, so a point
            // on its bottom edge belongs to the next row, which matches the floor in the click
            // code.
            boolean hovered = mouseX >= f_97735_ + 8 && mouseX <= f_97735_ + BG_WIDTH - 8 && mouseY >= y && mouseY < y + ENTRY_HEIGHT;
            if (hovered) {
                graphics.m_280509_(f_97735_ + 8, y, f_97735_ + BG_WIDTH - 8, y + ENTRY_HEIGHT, 0x55FFFFFF);
            }
            graphics.m_280430_(this.f_96547_, Component.m_237113_(describe(books.get(i))), f_97735_ + 12, y + 3, 0xFFFFFF);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280653_(this.f_96547_, this.f_96539_, f_97735_ + BG_WIDTH / 2, f_97736_ + 6, 0xFFFFFF);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicks outside the column inset 8 pixels from each side go straight to the base screen.
        if (mouseX < f_97735_ + 8 || mouseX > f_97735_ + BG_WIDTH - 8) return super.m_6375_(mouseX, mouseY, button);

        // Floor makes points above the first row negative rather than 0. For example, 30 pixels
        // below SLOTS_TOP gives floor(30 / 14) = 2, the third slot.
        int slot = (int) Math.floor((mouseY - (f_97736_ + SLOTS_TOP)) / ENTRY_HEIGHT);
        // A right click on an empty slot is not consumed here and goes on to the book test, where
        // only button 0 acts.
        if (button == 1 && slot >= 0 && slot < EnchantmentSpreaderItem.SLOTS
                && !EnchantmentSpreaderItem.getStoredBook(spreader(), slot).m_41619_()) {
            updateSlot(slot, ItemStack.f_41583_);
            return true;
        }

        int bookIdx = (int) Math.floor((mouseY - (f_97736_ + BOOKS_TOP)) / ENTRY_HEIGHT);
        List<ItemStack> books = inventoryBooks();
        if (button == 0 && bookIdx >= 0 && bookIdx < books.size()) {
            // Fills the first empty slot; when all 5 slots are filled, the click falls through to
            // the base screen.
            for (int i = 0; i < EnchantmentSpreaderItem.SLOTS; i++) {
                if (EnchantmentSpreaderItem.getStoredBook(spreader(), i).m_41619_()) {
                    updateSlot(i, books.get(bookIdx).m_41777_());
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * The local stack is changed first, so the next frame shows the edit without waiting for the
     * server; the packet carries only the slot index and the book.
     */
    private void updateSlot(int slot, ItemStack book) {
        EnchantmentSpreaderItem.setStoredBook(spreader(), slot, book);
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.UpdateSpreaderSlotPacket(slot, book));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
