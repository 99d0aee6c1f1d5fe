// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Inventory: 36 slots and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }

    /**
     * Gives 37 here; Minecraft's also counts four armor slots, giving 41.
     */
    public int m_6643_() { return f_35974_.size() + f_35976_.size(); }

    public ItemStack m_8020_(int slot) {
        return slot < f_35974_.size() ? f_35974_.get(slot) : f_35976_.get(slot - f_35974_.size());
    }

    /** Nothing in the stand-in watches for inventory changes. */
    public void m_6596_() {}
}
