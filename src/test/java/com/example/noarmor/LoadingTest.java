/*
 * Starts the game host and checks that the mod loads with its config values, two key mappings, the
 * path that opens the spreader screen, and three creative tabs filled in a fixed order.
 */
package com.example.noarmor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.noarmor.client.EnchantmentSpreaderScreen;
import host.Game;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

class LoadingTest {

    @Test
    void modLoadsWithConfigRegistriesKeysChannelAndScreens() {
        Game game = Game.start();
        assertEquals(List.of("noarmor"), Game.MODS);
        // The key sash.capture_radius comes from the section that ModConfig pushes, and 16 is its
        // default.
        assertEquals(16, ModLoadingContext.get().configs().get(0).getValue("sash.capture_radius").get());
        assertEquals(List.of("key.noarmor.capture_servants", "key.noarmor.deploy_servant"),
                Game.KEY_MAPPINGS.stream().map(KeyMapping::getName).toList());
        // The key codes are compared in the same order as the names above.
        assertEquals(List.of(61, 45), Game.KEY_MAPPINGS.stream().map(KeyMapping::getKeyCode).toList());

        // The client listener, the channel, the menu type and the screen factory all take part here.
        game.give("noarmor:enchantment_spreader", null);
        game.leftClick(false);
        assertInstanceOf(EnchantmentSpreaderScreen.class, game.screen());
    }

    @Test
    void creativeTabsHoldEachItemOnceInItsTab() {
        Game.start();
        List<List<String>> tabs = Game.TABS.values().stream()
                .map(items -> items.stream().map(i -> ForgeRegistries.ITEMS.getKey(i).toString()).toList()).toList();
        // Each tab's list is compared whole, so an item in the wrong tab, a second copy or a
        // changed order all fail; the third tab must stay empty.
        assertEquals(List.of("noarmor:allsummon_horn", "noarmor:master_of_ornament", "noarmor:servant_compass",
                "noarmor:warlock_battle_sash"), tabs.get(0));
        assertEquals(List.of("noarmor:totem_of_otherdying", "noarmor:enchantment_spreader", "noarmor:red_command_focus",
                "noarmor:blue_command_focus"), tabs.get(1));
        assertTrue(tabs.get(2).isEmpty());
    }
}
