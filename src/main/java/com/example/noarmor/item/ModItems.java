/*
 * Registers the mod's eight items in the noarmor namespace through one deferred register. Three
 * suppliers build the mod's own item classes; the other five build plain items with default
 * properties, so they carry no behaviour of their own.
 */
package com.example.noarmor.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 物品注册
 */
public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "noarmor");

    /**
     * These registry names are the ids the tests and creative tabs look up, such as
     * noarmor:allsummon_horn. Renaming one leaves items saved under the old id without an item.
     */
    public static final RegistryObject<Item> ALLSUMMON_HORN = ITEMS.register("allsummon_horn", SummonHornItem::new);
    public static final RegistryObject<Item> WARLOCK_BATTLE_SASH = ITEMS.register("warlock_battle_sash", WarlockBattleSashItem::new);
    public static final RegistryObject<Item> ENCHANTMENT_SPREADER = ITEMS.register("enchantment_spreader", EnchantmentSpreaderItem::new);
    /**
     * Each supplier call yields a new Item with fresh default Properties.
     */
    public static final RegistryObject<Item> MASTER_OF_ORNAMENT = ITEMS.register("master_of_ornament", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SERVANT_COMPASS = ITEMS.register("servant_compass", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> TOTEM_OF_OTHERDYING = ITEMS.register("totem_of_otherdying", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> RED_COMMAND_FOCUS = ITEMS.register("red_command_focus", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BLUE_COMMAND_FOCUS = ITEMS.register("blue_command_focus", () -> new Item(new Item.Properties()));
}
