package com.example.noarmor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Polarice3.Goety.api.entities.ally.IServant;
import com.example.noarmor.network.NetworkHandler;
import host.Game;
import io.netty.buffer.Unpooled;

import org.junit.jupiter.api.Test;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;

class PacketTest {

    @Test
    void statusTeleportAndDismissActOnOwnServantsOnly() {
        Game game = Game.start();
        Entity mine = game.summon("goety:zombie_servant", "mine");
        Entity other = game.summon("goety:zombie_servant", "other");
        // Both servants start 40 blocks from the player, who stands at 0, 64, 0, so a teleport
        // shows as a move to within 4 blocks of the origin.
        game.onServer(() -> {
            mine.m_6034_(40, 64, 40);
            other.m_6034_(40, 64, 40);
            return null;
        });
        int[] both = {mine.getId(), other.getId()};
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.ServantStatusPacket(mine.getId(), "staying"));
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.ServantStatusPacket(other.getId(), "staying"));
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.ServantTeleportPacket(both));
        game.idle();
        assertEquals("staying", ((IServant) mine).getServantState());
        assertEquals("wandering", ((IServant) other).getServantState());
        assertTrue(Math.abs(mine.m_20185_()) <= 4 && Math.abs(mine.m_20189_()) <= 4);
        assertEquals(40, other.m_20185_());

        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.ServantDismissPacket(both));
        game.idle();
        assertFalse(mine.m_6084_());
        assertTrue(other.m_6084_());
    }

    @Test
    void idCountPastThePacketIsRefusedBeforeAllocating() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // A VarInt count of Integer.MAX_VALUE is followed by only four bytes of ids, and decode
        // has to fail with IndexOutOfBoundsException instead of building an array that large.
        buf.m_130130_(Integer.MAX_VALUE).writeInt(7);
        assertThrows(IndexOutOfBoundsException.class, () -> NetworkHandler.ServantDismissPacket.decode(buf));
    }

    @Test
    void orthodoxModePacketSetsTheClientFlag() {
        Game game = Game.start();
        // The packet is sent from the server thread, and the idle inside onServer lets the client
        // handle it before the flag is read.
        game.onServer(() -> {
            NetworkHandler.sendOrthodoxModeToPlayer(game.player, true);
            return null;
        });
        assertTrue(OrthodoxModeTracker.isClientEnabled());
        game.onServer(() -> {
            NetworkHandler.sendOrthodoxModeToPlayer(game.player, false);
            return null;
        });
        assertFalse(OrthodoxModeTracker.isClientEnabled());
    }
}
