package com.example.noarmor.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * 咒刻之手 - holds up to SLOTS enchanted books, worn in hand or in a Curios charm slot. Each book's
 * saved form lives under Slot_n in the compound TAG_BOOKS on the stack.
 */
public class EnchantmentSpreaderItem extends Item implements ICurioItem {
    public static final int SLOTS = 5;
    public static final String TAG_BOOKS = "noarmor:books";

    public EnchantmentSpreaderItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    public static ItemStack getStoredBook(ItemStack spreader, int slot) {
        CompoundTag books = spreader.m_41784_().m_128469_(TAG_BOOKS);
        // The slot number is not range-checked. Any int reads its own "Slot_n" key, and a missing
        // key gives the empty stack.
        String key = "Slot_" + slot;
        return books.m_128441_(key) ? ItemStack.m_41712_(books.m_128469_(key)) : ItemStack.f_41583_;
    }

    /**
     * An empty book removes the slot's entry.
     */
    public static void setStoredBook(ItemStack spreader, int slot, ItemStack book) {
        CompoundTag tag = spreader.m_41784_();
        CompoundTag books = tag.m_128469_(TAG_BOOKS);
        if (book.m_41619_()) {
            books.m_128473_("Slot_" + slot);
        } else {
            books.m_128365_("Slot_" + slot, book.m_41739_(new CompoundTag()));
        }
        // Put back under TAG_BOOKS after the edit, so the change lands on the stack's tag whatever
        // the lookup above returned.
        tag.m_128365_(TAG_BOOKS, books);
    }
}
