// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.CreativeModeTabs: the tab keys noarmor fills.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256869_ = ResourceKey.create("creative_mode_tab", "tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> f_256797_ = ResourceKey.create("creative_mode_tab", "combat");
}
