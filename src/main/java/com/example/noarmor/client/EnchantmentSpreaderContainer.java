/*
 * Menu that only carries the spreader stack from the open buffer to EnchantmentSpreaderScreen. It
 * defines no slots. Its two overrides answer true for any player and return the empty stack for
 * any index, so no item ever moves through the menu itself.
 */
package com.example.noarmor.client;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * 咒刻之手菜单 - holds the spreader stack; it has no slots, the screen edits the books through packets.
 */
public class EnchantmentSpreaderContainer extends AbstractContainerMenu {
    private final ItemStack spreader;

    public EnchantmentSpreaderContainer(int id, Inventory inventory, ItemStack spreader) {
        super(ModMenuTypes.SPREADER_MENU.get(), id);
        this.spreader = spreader;
    }

    public ItemStack getSpreader() {
        return spreader;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
