/*
 * Registers the spreader's menu type in the noarmor namespace. On the client, its factory rebuilds
 * EnchantmentSpreaderContainer from the window id, the player's inventory and one item stack read
 * from the open buffer.
 */
package com.example.noarmor.client;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 菜单类型注册
 */
public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "noarmor");

    // The client builds the menu from the spreader stack that OpenSpreaderScreenPacket writes.
    public static final RegistryObject<MenuType<EnchantmentSpreaderContainer>> SPREADER_MENU = MENU_TYPES.register("enchantment_spreader",
            () -> IForgeMenuType.create((id, inv, buf) -> new EnchantmentSpreaderContainer(id, inv, buf.m_130267_())));
}
