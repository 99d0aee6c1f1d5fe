// Stand-in for Forge 47's net.minecraftforge.network.simple.SimpleChannel: in-process packets, encoded to bytes and back.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        if (byId.putIfAbsent(index, message) != null) throw new IllegalStateException("Duplicate packet id " + index);
        byType.put(type, message);
    }

    /** Handled on the server thread, with the client's player as sender. */
    public <M> void sendToServer(M msg) {
        FriendlyByteBuf buf = encode(msg);
        ServerPlayer sender = (ServerPlayer) Minecraft.m_91087_().f_91074_;
        // Forge runs handlers on the network thread; here the handler itself is queued on the
        // server thread.
        ServerLifecycleHooks.getCurrentServer().execute(() -> receive(buf, sender));
    }

    /** Handled on the client thread when the target is the client's player. */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        FriendlyByteBuf buf = encode(msg);
        // Forge delivers to the named player; this stub handles the message only when the target
        // is the client's own player, and drops it otherwise.
        if (target.target() == Minecraft.m_91087_().f_91074_) Minecraft.m_91087_().execute(() -> receive(buf, null));
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M msg) {
        Message<M> message = (Message<M>) byType.get(msg.getClass());
        if (message == null) throw new IllegalArgumentException("Unregistered packet " + msg.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(message.id());
        message.encoder().accept(msg, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buf, ServerPlayer sender) {
        Message<M> message = (Message<M>) byId.get(buf.m_130242_());
        M msg = message.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        message.handler().accept(msg, () -> context);
    }
}
