// Stand-in for Forge 47's net.minecraftforge.network.NetworkHooks: opens a menu on the server and its screen on the client.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    private static final AtomicInteger WINDOW_IDS = new AtomicInteger();

    /**
     * Forge takes the window id from the player's own counter and sends a packet; this stub counts
     * globally and builds the client screen in process.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        int windowId = WINDOW_IDS.incrementAndGet();
        AbstractContainerMenu menu = provider.createMenu(windowId, player.m_150109_(), player);
        player.containerMenu = menu;
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        MenuType<?> type = menu.getType();
        Component title = provider.m_5446_();
        Minecraft.m_91087_().execute(() -> {
            Minecraft mc = Minecraft.m_91087_();
            AbstractContainerMenu clientMenu = type.create(windowId, mc.f_91074_.m_150109_(), extraData);
            mc.m_91152_(MenuScreens.create(type, clientMenu, mc.f_91074_.m_150109_(), title));
        });
    }
}
