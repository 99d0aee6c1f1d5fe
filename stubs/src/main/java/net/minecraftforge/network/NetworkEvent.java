// Stand-in for Forge 47's net.minecraftforge.network.NetworkEvent: the context a packet handler gets.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** The sending player on the server, null on the client. */
        public ServerPlayer getSender() { return sender; }

        /** Handlers already run on the receiving side's thread, so the work runs at once. */
        public void enqueueWork(Runnable work) { work.run(); }

        /**
         * Does nothing in this stub; Forge records the flag on the context.
         */
        public void setPacketHandled(boolean handled) {}
    }
}
