/*
 * Tests the enchantment spreader. Left-clicking with it opens its screen. The screen moves
 * enchanted books from the inventory into numbered slots and clears a slot on a right click.
 * Through UpdateSpreaderSlotPacket the server stores only enchanted books the player holds and
 * only in slots below SLOTS, even for a spreader worn in the Curios charm slot. Stored books sit
 * under the noarmor:books tag as Slot_n entries.
 */
package com.example.noarmor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.noarmor.client.EnchantmentSpreaderScreen;
import com.example.noarmor.item.EnchantmentSpreaderItem;
import com.example.noarmor.item.ModItems;
import com.example.noarmor.network.NetworkHandler;
import host.Game;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;

class SpreaderTest {
    private static final String SHARPNESS = "{\"StoredEnchantments\":[{\"id\":\"minecraft:sharpness\",\"lvl\":5}]}";

    @Test
    void leftClickOnAirOrBlockOpensTheScreen() {
        Game game = Game.start();
        game.give("noarmor:enchantment_spreader", null);
        game.leftClick(false);
        assertInstanceOf(EnchantmentSpreaderScreen.class, game.screen());
        // The screen is closed so that the block click can be seen to open it again.
        Minecraft.m_91087_().m_91152_(null);
        // true means the left-click on the block was cancelled.
        assertTrue(game.leftClick(true));
        assertInstanceOf(EnchantmentSpreaderScreen.class, game.screen());
    }

    @Test
    void screenPutsBooksInSlotsAndClearsThem() {
        Game game = Game.start();
        ItemStack spreader = game.give("noarmor:enchantment_spreader", null);
        game.give("minecraft:enchanted_book", SHARPNESS);
        game.give("minecraft:enchanted_book", "{\"StoredEnchantments\":[{\"id\":\"minecraft:mending\",\"lvl\":1}]}");
        game.leftClick(false);
        assertTrue(Play.drawn(game).containsAll(List.of("1. (empty)", "minecraft:sharpness 5", "minecraft:mending 1")));

        // These click 3 pixels into the rows at y 132 (mending) and then y 118 (sharpness).
        // Afterwards mending is in stored slot 0, drawn as 1., and sharpness in the slot drawn as
        // 2.
        game.click(150, 10 + 108 + 14 + 3, 0);
        game.click(150, 10 + 108 + 3, 0);
        assertEquals("minecraft:mending", EnchantmentSpreaderItem.getStoredBook(spreader, 0).m_41783_()
                .m_128437_("StoredEnchantments", 10).m_128728_(0).m_128461_("id"));
        assertTrue(Play.drawn(game).containsAll(List.of("1. minecraft:mending 1", "2. minecraft:sharpness 5")));

        // A right click (button 1) on the row at y 30 empties stored slot 0.
        game.click(150, 10 + 20 + 3, 1);
        assertTrue(EnchantmentSpreaderItem.getStoredBook(spreader, 0).m_41619_());
        assertTrue(Play.drawn(game).contains("1. (empty)"));
    }

    @Test
    void serverKeepsOnlyEnchantedBooksEvenInTheCharmSlot() {
        Game game = Game.start();
        ItemStack book = game.give("minecraft:enchanted_book", SHARPNESS);
        ItemStack horn = game.give("noarmor:allsummon_horn", null);
        // Hotbar slot 5 is empty, so no spreader is held and the server has to use the one in the
        // charm slot.
        game.slot(5);
        ItemStack charm = new ItemStack(ModItems.ENCHANTMENT_SPREADER.get());
        game.onServer(() -> {
            CuriosApi.getCuriosInventory(game.player).ifPresent(h -> h.getCurios().get("charm").getStacks().setStackInSlot(0, charm));
            return null;
        });
        // The horn is not an enchanted book, so slot 1 stays empty.
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.UpdateSpreaderSlotPacket(1, horn));
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.UpdateSpreaderSlotPacket(2, book));
        game.idle();
        assertTrue(EnchantmentSpreaderItem.getStoredBook(charm, 1).m_41619_());
        assertEquals(5, EnchantmentSpreaderItem.getStoredBook(charm, 2).m_41783_().m_128437_("StoredEnchantments", 10)
                .m_128728_(0).m_128451_("lvl"));
        // An empty stack removes the Slot_2 key rather than storing an empty entry.
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.UpdateSpreaderSlotPacket(2, ItemStack.f_41583_));
        game.idle();
        assertNull(charm.m_41783_().m_128469_("noarmor:books").get("Slot_2"));

        // A book the player does not hold, or a slot past the last, is not stored.
        ItemStack forged = book.m_41777_();
        // This copy has level 10 and the player holds no such book.
        forged.m_41784_().m_128437_("StoredEnchantments", 10).m_128728_(0).m_128405_("lvl", 10);
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.UpdateSpreaderSlotPacket(3, forged));
        // SLOTS is one past the last slot index.
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.UpdateSpreaderSlotPacket(EnchantmentSpreaderItem.SLOTS, book));
        game.idle();
        // Both packets were refused, so the books tag is left empty.
        assertEquals("{}", charm.m_41783_().m_128469_("noarmor:books").toString());
    }
}
