/*
 * Upgrades old-format servant data when a player logs in on the server. Each slot of the player's
 * inventory and each slot of every Curios stacks handler goes through migrate, which hands horn
 * and sash stacks to their item class's migrateIfNeeded. If any such stack was seen, the inventory
 * is marked as changed.
 */
package com.example.noarmor.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class ServantMigrationHandler {

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Single-element array so the Curios lambda below can set the flag; a plain local boolean
        // would have to be effectively final and could not be assigned inside it.
        boolean[] changed = {false};

        // Player inventory slots (the 9 hotbar slots are part of this range).
        Inventory inv = sp.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (migrate(inv.m_8020_(i))) changed[0] = true;
        }

        // Equipped Curios slots.
        CuriosApi.getCuriosInventory(sp).ifPresent((ICuriosItemHandler handler) -> {
            for (ICurioStacksHandler stacksHandler : handler.getCurios().values()) {
                IDynamicStackHandler stacks = stacksHandler.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    if (migrate(stacks.getStackInSlot(i))) changed[0] = true;
                }
            }
        });

        // Mark the inventory as changed.
        if (changed[0]) {
            sp.m_150109_().m_6596_();
        }
    }

    /**
     * Returns true whenever the stack holds one of the two item types, even one already migrated,
     * so the caller's flag means such an item was found rather than that its data changed.
     */
    private static boolean migrate(ItemStack stack) {
        if (stack.m_41720_() instanceof WarlockBattleSashItem) {
            WarlockBattleSashItem.migrateIfNeeded(stack);
            return true;
        }
        if (stack.m_41720_() instanceof SummonHornItem) {
            SummonHornItem.migrateIfNeeded(stack);
            return true;
        }
        return false;
    }
}
