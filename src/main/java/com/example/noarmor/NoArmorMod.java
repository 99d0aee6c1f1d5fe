/*
 * Bootstraps the noarmor mod. The constructor attaches the config spec and the deferred registers
 * for effects, items, recipes and menu types to the mod event bus, and initialises the network
 * channel. It then creates one instance of each gameplay handler and registers it on the Forge
 * game bus. Screen binding is deferred to the client setup event, and a nested static subscriber
 * fills two creative tabs with registered items.
 */
package com.example.noarmor;

import com.example.noarmor.client.EnchantmentSpreaderScreen;
import com.example.noarmor.client.ModMenuTypes;
import com.example.noarmor.effect.ModEffects;
import com.example.noarmor.event.CuriosEventHandler;
import com.example.noarmor.event.EnchantmentSpreaderHandler;
import com.example.noarmor.event.ModEvents;
import com.example.noarmor.event.SubstituteDollHandler;
import com.example.noarmor.event.WorldEvents;
import com.example.noarmor.item.ModItems;
import com.example.noarmor.item.PlayerRaidManager;
import com.example.noarmor.item.ServantMigrationHandler;
import com.example.noarmor.item.ServantModeHandler;
import com.example.noarmor.item.WarlockBattleSashHandler;
import com.example.noarmor.network.NetworkHandler;
import com.example.noarmor.recipe.ModRecipes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("noarmor")
public class NoArmorMod {

    /**
     * Runs once when Forge constructs the mod. The deferred registers only attach here; their
     * entries are created later, when the mod bus fires its registry events.
     */
    public NoArmorMod() {
        // The mod bus carries lifecycle and registry events. The game bus
        // (MinecraftForge.EVENT_BUS) used further down carries in-game events, so each handler
        // must go on the right one.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // 注册配置文件
        ModLoadingContext.get()
                .registerConfig(ModConfig.Type.COMMON, com.example.noarmor.config.ModConfig.SPEC);

        // 注册效果
        ModEffects.EFFECTS.register(modEventBus);

        // 注册物品
        ModItems.ITEMS.register(modEventBus);

        // 注册配方
        ModRecipes.RECIPES.register(modEventBus);

        // 注册菜单类型
        ModMenuTypes.MENU_TYPES.register(modEventBus);

        // 注册网络通道
        NetworkHandler.init();

        // 注册创造模式标签页事件
        modEventBus.register(ModCreativeTabHandler.class);

        // 客户端设置
        modEventBus.addListener(this::onClientSetup);

        // 注册游戏事件
        CuriosEventHandler curiosHandler = new CuriosEventHandler();
        // Handlers are registered as instances, not classes, so only their non-static
        // @SubscribeEvent methods are picked up. Each handler gets exactly one instance, which
        // holds any state it keeps for the mod's lifetime.
        ModEvents modEvents = new ModEvents();
        SubstituteDollHandler dollHandler = new SubstituteDollHandler();
        PlayerRaidManager raidManager = new PlayerRaidManager();
        WorldEvents worldEvents = new WorldEvents();
        EnchantmentSpreaderHandler spreaderHandler = new EnchantmentSpreaderHandler();
        ServantModeHandler servantModeHandler = new ServantModeHandler();
        WarlockBattleSashHandler sashHandler = new WarlockBattleSashHandler();
        ServantMigrationHandler migrationHandler = new ServantMigrationHandler();

        MinecraftForge.EVENT_BUS.register(modEvents);
        MinecraftForge.EVENT_BUS.register(curiosHandler);
        MinecraftForge.EVENT_BUS.register(dollHandler);
        MinecraftForge.EVENT_BUS.register(raidManager);
        MinecraftForge.EVENT_BUS.register(worldEvents);
        MinecraftForge.EVENT_BUS.register(spreaderHandler);
        MinecraftForge.EVENT_BUS.register(servantModeHandler);
        MinecraftForge.EVENT_BUS.register(sashHandler);
        MinecraftForge.EVENT_BUS.register(migrationHandler);
    }

    /**
     * 客户端初始化
     */
    private void onClientSetup(final FMLClientSetupEvent event) {
        // enqueueWork runs the binding on the main thread, because client setup listeners may run
        // off it.
        event.enqueueWork(() -> {
            // Binds the spreader menu type to EnchantmentSpreaderScreen's constructor, so the
            // client builds that screen whenever this menu opens.
            MenuScreens.m_96206_(ModMenuTypes.SPREADER_MENU.get(),
                    EnchantmentSpreaderScreen::new);
        });
    }

    /**
     * 创造模式标签页物品注册
     */
    @Mod.EventBusSubscriber(modid = "noarmor", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModCreativeTabHandler {

        /**
         * Called for each creative tab as its contents are built. The tab key decides which items
         * go in, and a tab that matches neither branch gets nothing from this mod.
         */
        @SubscribeEvent
        public static void onCreativeModeTabBuild(BuildCreativeModeTabContentsEvent event) {
            // Tab keys are compared with ==, which relies on the shared constant key instances.
            // Four items go into this tab.
            if (event.getTabKey() == CreativeModeTabs.f_256869_) {
                event.m_246326_(ModItems.ALLSUMMON_HORN.get());
                event.m_246326_(ModItems.MASTER_OF_ORNAMENT.get());
                event.m_246326_(ModItems.SERVANT_COMPASS.get());
                event.m_246326_(ModItems.WARLOCK_BATTLE_SASH.get());
            }

            // A second, independent check, so the two item groups land in different tabs.
            if (event.getTabKey() == CreativeModeTabs.f_256797_) {
                event.m_246326_(ModItems.TOTEM_OF_OTHERDYING.get());
                event.m_246326_(ModItems.ENCHANTMENT_SPREADER.get());
                event.m_246326_(ModItems.RED_COMMAND_FOCUS.get());
                event.m_246326_(ModItems.BLUE_COMMAND_FOCUS.get());
            }
        }
    }
}
