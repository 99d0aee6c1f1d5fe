// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Items: the vanilla items noarmor uses.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_42690_ = register("enchanted_book");

    private static Item register(String name) {
        Item item = new Item(new Item.Properties().m_41487_(1));
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        return item;
    }
}
