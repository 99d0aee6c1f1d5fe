/*
 * Defines the mod's packets and registers them on one Forge SimpleChannel, each as a record with
 * static encode, decode and handle methods. Most handlers call getSender and return when it is
 * null, so they act only where a sender exists. They locate the relevant sash, spreader or horn
 * stack, or the sender's owned entities, and pass the work to the item and handler classes.
 * OrthodoxModePacket and HornScreenDataPacket are sent from this code to one player. The horn
 * screen is a round trip: OpenHornScreenPacket is answered with HornScreenDataPacket, whose
 * handler opens SummonHornScreen.
 */
package com.example.noarmor.network;

import com.Polarice3.Goety.api.entities.IOwned;
import com.Polarice3.Goety.api.entities.ally.IServant;
import com.Polarice3.Goety.utils.BlockFinder;
import com.example.noarmor.OrthodoxModeTracker;
import com.example.noarmor.client.EnchantmentSpreaderContainer;
import com.example.noarmor.client.SummonHornScreen;
import com.example.noarmor.item.EnchantmentSpreaderItem;
import com.example.noarmor.item.SummonHornItem;
import com.example.noarmor.item.WarlockBattleSashHandler;
import com.example.noarmor.item.WarlockBattleSashItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public class NetworkHandler {

    /**
     * Both acceptors below compare the remote version with equals, so a peer with a different
     * string is refused. Changing a packet's id or layout without changing this string would let
     * mismatched peers connect and misread each other's bytes.
     */
    private static final String PROTOCOL = "3";
    /**
     * The first lambda supplies this side's version and the two method references check the
     * version reported by the remote client and the remote server.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("noarmor", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * Each number is the discriminator that tags a message on the wire, so both sides must
     * register the same class under the same number. Ids 0 to 11 are each used once here.
     */
    public static void init() {
        CHANNEL.registerMessage(0, ReleaseServantPacket.class,
                ReleaseServantPacket::encode, ReleaseServantPacket::decode, ReleaseServantPacket::handle);
        CHANNEL.registerMessage(1, UpdateSpreaderSlotPacket.class,
                UpdateSpreaderSlotPacket::encode, UpdateSpreaderSlotPacket::decode, UpdateSpreaderSlotPacket::handle);
        CHANNEL.registerMessage(2, OpenSpreaderScreenPacket.class,
                OpenSpreaderScreenPacket::encode, OpenSpreaderScreenPacket::decode, OpenSpreaderScreenPacket::handle);
        CHANNEL.registerMessage(3, ChangeServantModePacket.class,
                ChangeServantModePacket::encode, ChangeServantModePacket::decode, ChangeServantModePacket::handle);
        CHANNEL.registerMessage(4, ServantStatusPacket.class,
                ServantStatusPacket::encode, ServantStatusPacket::decode, ServantStatusPacket::handle);
        CHANNEL.registerMessage(5, ServantTeleportPacket.class,
                ServantTeleportPacket::encode, ServantTeleportPacket::decode, ServantTeleportPacket::handle);
        CHANNEL.registerMessage(6, ServantDismissPacket.class,
                ServantDismissPacket::encode, ServantDismissPacket::decode, ServantDismissPacket::handle);
        // 7: 正教模式状态同步
        CHANNEL.registerMessage(7, OrthodoxModePacket.class,
                OrthodoxModePacket::encode, OrthodoxModePacket::decode, OrthodoxModePacket::handle);
        // 8: 战营系结收集实体
        CHANNEL.registerMessage(8, CaptureServantsPacket.class,
                CaptureServantsPacket::encode, CaptureServantsPacket::decode, CaptureServantsPacket::handle);
        // 9-10: 召唤号角GUI
        CHANNEL.registerMessage(9, OpenHornScreenPacket.class,
                OpenHornScreenPacket::encode, OpenHornScreenPacket::decode, OpenHornScreenPacket::handle);
        CHANNEL.registerMessage(10, HornScreenDataPacket.class,
                HornScreenDataPacket::encode, HornScreenDataPacket::decode, HornScreenDataPacket::handle);
        // 11: 手动部署
        CHANNEL.registerMessage(11, DeployServantPacket.class,
                DeployServantPacket::encode, DeployServantPacket::decode, DeployServantPacket::handle);
    }

    /**
     * PacketDistributor.PLAYER targets only the given player's connection, so other players'
     * trackers are left untouched.
     */
    public static void sendOrthodoxModeToPlayer(ServerPlayer player, boolean enabled) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OrthodoxModePacket(enabled));
    }

    /**
     * Carries one boolean, and encode and decode touch exactly that one value, so the layouts
     * match.
     */
    public record OrthodoxModePacket(boolean enabled) {
        public static void encode(OrthodoxModePacket msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.enabled);
        }

        public static OrthodoxModePacket decode(FriendlyByteBuf buf) {
            return new OrthodoxModePacket(buf.readBoolean());
        }

        /**
         * The tracker update is queued with enqueueWork so it runs on the main thread rather than
         * the network thread. setPacketHandled is called outside the queued task, so the packet is
         * marked handled before that work runs.
         */
        public static void handle(OrthodoxModePacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> OrthodoxModeTracker.setClientEnabled(msg.enabled));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Has no fields, and neither encode nor decode touches the buffer, because the arrival of the
     * message is the whole request.
     */
    public record CaptureServantsPacket() {
        public static void encode(CaptureServantsPacket msg, FriendlyByteBuf buf) {}
        public static CaptureServantsPacket decode(FriendlyByteBuf buf) { return new CaptureServantsPacket(); }

        /**
         * When findEquippedSash returns a stack that reports m_41619_ or holds some other item,
         * the sender gets the sash_not_equipped message and nothing is captured. Otherwise the
         * count returned by captureNearby fills the argument of the sash_captured message, for
         * example 3 servants gives that message with 3.
         */
        public static void handle(CaptureServantsPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                ItemStack sash = WarlockBattleSashItem.findEquippedSash(player);
                // The instanceof test means only a WarlockBattleSashItem stack ever reaches
                // captureNearby, whatever findEquippedSash returns.
                if (sash.m_41619_() || !(sash.m_41720_() instanceof WarlockBattleSashItem)) {
                    player.m_5661_(Component.m_237115_("message.noarmor.sash_not_equipped"), true);
                    return;
                }
                int count = WarlockBattleSashItem.captureNearby(player, sash);
                player.m_5661_(Component.m_237110_("message.noarmor.sash_captured", count), true);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * tierSelector goes over the wire as a plain int and reaches
     * WarlockBattleSashHandler.manualDeploy unchanged.
     */
    public record DeployServantPacket(int tierSelector) {
        public static void encode(DeployServantPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.tierSelector);
        }

        public static DeployServantPacket decode(FriendlyByteBuf buf) {
            return new DeployServantPacket(buf.readInt());
        }

        /**
         * Uses the same sash gate and failure message as CaptureServantsPacket. On success no
         * message is sent from here.
         */
        public static void handle(DeployServantPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                ItemStack sash = WarlockBattleSashItem.findEquippedSash(player);
                if (sash.m_41619_() || !(sash.m_41720_() instanceof WarlockBattleSashItem)) {
                    player.m_5661_(Component.m_237115_("message.noarmor.sash_not_equipped"), true);
                    return;
                }
                WarlockBattleSashHandler.manualDeploy(player, msg.tierSelector);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * layer and nbtKey name one stored servant inside a horn. encode writes the int before the
     * string and decode reads them in that same order.
     */
    public record ReleaseServantPacket(int layer, String nbtKey) {
        public static void encode(ReleaseServantPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.layer);
            buf.m_130070_(msg.nbtKey);
        }

        public static ReleaseServantPacket decode(FriendlyByteBuf buf) {
            return new ReleaseServantPacket(buf.readInt(), buf.m_130277_());
        }

        /**
         * The main hand is checked first, so a horn there is used even when the offhand also holds
         * one. With no horn in either hand the request is dropped. A horn whose RaidActive flag
         * reads true is also left alone, and only then is releaseServant called with the packet's
         * layer and key.
         */
        public static void handle(ReleaseServantPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                ItemStack stack = player.m_21205_();
                if (!(stack.m_41720_() instanceof SummonHornItem)) {
                    stack = player.m_21206_();
                    if (!(stack.m_41720_() instanceof SummonHornItem)) return;
                }
                if (stack.m_41784_().m_128471_("RaidActive")) return;
                SummonHornItem.releaseServant(player, stack, msg.layer, msg.nbtKey);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The book travels as a whole item stack after the slot int, so its tag goes with it.
     */
    public record UpdateSpreaderSlotPacket(int slot, ItemStack book) {
        public static void encode(UpdateSpreaderSlotPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.slot);
            buf.m_130055_(msg.book);
        }

        public static UpdateSpreaderSlotPacket decode(FriendlyByteBuf buf) {
            return new UpdateSpreaderSlotPacket(buf.readInt(), buf.m_130267_());
        }

        /**
         * Requests are ignored when no spreader is found or when slot is outside 0 to SLOTS - 1.
         * For example, slot equal to SLOTS is refused. A book that reports m_41619_ sets the slot
         * to ItemStack.f_41583_. A non-empty book is stored only if its item is Items.f_42690_ and
         * some stack in the player's f_35974_ list matches it under ItemStack.m_150942_. Any other
         * stack changes nothing.
         */
        public static void handle(UpdateSpreaderSlotPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                ItemStack spreader = findSpreader(player);
                if (spreader.m_41619_() || msg.slot < 0 || msg.slot >= EnchantmentSpreaderItem.SLOTS) return;
                if (msg.book.m_41619_()) {
                    EnchantmentSpreaderItem.setStoredBook(spreader, msg.slot, ItemStack.f_41583_);
                } else if (msg.book.m_41720_() == Items.f_42690_
                        && player.m_150109_().f_35974_.stream().anyMatch(s -> ItemStack.m_150942_(s, msg.book))) {
                    EnchantmentSpreaderItem.setStoredBook(spreader, msg.slot, msg.book);
                }
            });
            ctx.get().setPacketHandled(true);
        }

        /**
         * Search order is main hand, offhand, then each Curios slot found under the "charm"
         * identifier. When the player has no Curios inventory, orElse gives an empty list and the
         * method returns ItemStack.f_41583_.
         */
        private static ItemStack findSpreader(ServerPlayer player) {
            ItemStack stack = player.m_21205_();
            if (stack.m_41720_() instanceof EnchantmentSpreaderItem) return stack;
            stack = player.m_21206_();
            if (stack.m_41720_() instanceof EnchantmentSpreaderItem) return stack;
            List<SlotResult> result = CuriosApi.getCuriosInventory(player)
                    .map(handler -> handler.findCurios("charm")).orElse(List.of());
            for (SlotResult r : result) {
                if (r.stack().m_41720_() instanceof EnchantmentSpreaderItem) return r.stack();
            }
            return ItemStack.f_41583_;
        }
    }

    /**
     * Has no fields, and neither encode nor decode touches the buffer, because the arrival of the
     * message is the request to open the screen.
     */
    public record OpenSpreaderScreenPacket() {
        public static void encode(OpenSpreaderScreenPacket msg, FriendlyByteBuf buf) {}
        public static OpenSpreaderScreenPacket decode(FriendlyByteBuf buf) { return new OpenSpreaderScreenPacket(); }

        /**
         * The server-side EnchantmentSpreaderContainer is built around the spreader stack that was
         * found, and the screen title is that stack's m_41786_. The third argument writes the same
         * stack into the extra data that NetworkHooks.openScreen sends with the open request, so
         * the receiving side has the stack too.
         */
        public static void handle(OpenSpreaderScreenPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                ItemStack spreader = findSpreader(player);
                if (spreader.m_41619_()) return;
                NetworkHooks.openScreen(player,
                        new SimpleMenuProvider(
                                (id, inv, p) -> new EnchantmentSpreaderContainer(id, inv, spreader),
                                spreader.m_41786_()),
                        buf -> buf.m_130055_(spreader));
            });
            ctx.get().setPacketHandled(true);
        }

        /**
         * Uses the same search order as UpdateSpreaderSlotPacket.findSpreader, so opening the
         * screen and later slot updates resolve the same stack. Changing one without the other
         * would split them.
         */
        private static ItemStack findSpreader(ServerPlayer player) {
            ItemStack stack = player.m_21205_();
            if (stack.m_41720_() instanceof EnchantmentSpreaderItem) return stack;
            stack = player.m_21206_();
            if (stack.m_41720_() instanceof EnchantmentSpreaderItem) return stack;
            List<SlotResult> result = CuriosApi.getCuriosInventory(player)
                    .map(handler -> handler.findCurios("charm")).orElse(List.of());
            for (SlotResult r : result) {
                if (r.stack().m_41720_() instanceof EnchantmentSpreaderItem) return r.stack();
            }
            return ItemStack.f_41583_;
        }
    }

    /**
     * Wire layout is layer int, key string, then newMode int, read back in that order.
     */
    public record ChangeServantModePacket(int layer, String nbtKey, int newMode) {
        public static void encode(ChangeServantModePacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.layer);
            buf.m_130070_(msg.nbtKey);
            buf.writeInt(msg.newMode);
        }

        public static ChangeServantModePacket decode(FriendlyByteBuf buf) {
            return new ChangeServantModePacket(buf.readInt(), buf.m_130277_(), buf.readInt());
        }

        /**
         * setServantMode edits the horn that was found, and m_6596_ is then called on the sender's
         * inventory. With no horn found, neither call happens.
         */
        public static void handle(ChangeServantModePacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                ItemStack horn = findHorn(player);
                if (horn.m_41619_()) return;
                SummonHornItem.setServantMode(horn, msg.layer, msg.nbtKey, msg.newMode);
                player.m_150109_().m_6596_();
            });
            ctx.get().setPacketHandled(true);
        }

        /**
         * The m_36056_ stack and offhand slot 0 are tried first, then every index from 0 to
         * m_6643_ - 1, and the first SummonHornItem found wins. A horn kept only in an inventory
         * slot is therefore found here, while ReleaseServantPacket looks only in the two hands.
         */
        private static ItemStack findHorn(ServerPlayer player) {
            Inventory inv = player.m_150109_();
            for (ItemStack s : new ItemStack[]{inv.m_36056_(), inv.f_35976_.get(0)}) {
                if (s.m_41720_() instanceof SummonHornItem) return s;
            }
            for (int i = 0; i < inv.m_6643_(); i++) {
                ItemStack s = inv.m_8020_(i);
                if (s.m_41720_() instanceof SummonHornItem) return s;
            }
            return ItemStack.f_41583_;
        }
    }

    /**
     * entityId is resolved in the sender's level on arrival. status is matched against fixed
     * strings.
     */
    public record ServantStatusPacket(int entityId, String status) {
        public static void encode(ServantStatusPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.entityId);
            buf.m_130070_(msg.status);
        }

        public static ServantStatusPacket decode(FriendlyByteBuf buf) {
            return new ServantStatusPacket(buf.readInt(), buf.m_130277_());
        }

        /**
         * Changes are made only when the entity is a Mob implementing both IOwned and IServant and
         * its owner id equals the sender's m_20148_. A null owner id is refused before equals is
         * called. Any status other than the four strings matches no case and does nothing.
         */
        public static void handle(ServantStatusPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                Entity entity = player.m_9236_().m_6815_(msg.entityId);
                if (!(entity instanceof Mob mob)) return;
                if (!(mob instanceof IOwned owned)) return;
                if (owned.getOwnerId() == null || !owned.getOwnerId().equals(player.m_20148_())) return;
                if (!(mob instanceof IServant servant)) return;

                switch (msg.status) {
                    case "following" -> servant.setFollowing();
                    case "staying" -> servant.setStaying();
                    case "wandering" -> servant.setWandering();
                    case "guarding" -> servant.setGuarding();
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * The count is written with m_130130_, and each id then follows as a four-byte int.
     */
    public record ServantTeleportPacket(int[] entityIds) {
        public static void encode(ServantTeleportPacket msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entityIds.length);
            for (int id : msg.entityIds) buf.writeInt(id);
        }

        /**
         * For example, with three ids behind the count, readableBytes is 12 and 12 / 4 is 3, so a
         * count of 3 passes and a count of 4 is refused.
         */
        public static ServantTeleportPacket decode(FriendlyByteBuf buf) {
            int len = buf.m_130242_();
            // Each id takes four bytes, so a count the packet cannot hold is refused before allocating.
            if (len > buf.readableBytes() / 4) throw new IndexOutOfBoundsException("Too many entity ids: " + len);
            int[] ids = new int[len];
            for (int i = 0; i < len; i++) ids[i] = buf.readInt();
            return new ServantTeleportPacket(ids);
        }

        /**
         * Each id is checked on its own, so one that fails the Mob, IOwned or owner test is
         * skipped and the rest still move. A repeated id is processed again. The mob is first
         * placed at the sender's exact coordinates, then passed to BlockFinder.SummonRadius with
         * the sender's block position, level and 3.
         */
        public static void handle(ServantTeleportPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                for (int id : msg.entityIds) {
                    Entity entity = player.m_9236_().m_6815_(id);
                    if (!(entity instanceof Mob mob)) continue;
                    if (!(mob instanceof IOwned owned)) continue;
                    if (owned.getOwnerId() == null || !owned.getOwnerId().equals(player.m_20148_())) continue;
                    mob.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                    BlockFinder.SummonRadius(player.m_20183_(), mob, player.m_9236_(), 3);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Uses the same wire layout as ServantTeleportPacket: a count followed by that many ints.
     */
    public record ServantDismissPacket(int[] entityIds) {
        public static void encode(ServantDismissPacket msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.entityIds.length);
            for (int id : msg.entityIds) buf.writeInt(id);
        }

        /**
         * Uses the same bound as ServantTeleportPacket.decode: a count larger than the remaining
         * bytes divided by four is refused before the array is allocated.
         */
        public static ServantDismissPacket decode(FriendlyByteBuf buf) {
            int len = buf.m_130242_();
            // Each id takes four bytes, so a count the packet cannot hold is refused before allocating.
            if (len > buf.readableBytes() / 4) throw new IndexOutOfBoundsException("Too many entity ids: " + len);
            int[] ids = new int[len];
            for (int i = 0; i < len; i++) ids[i] = buf.readInt();
            return new ServantDismissPacket(ids);
        }

        /**
         * Runs the same per-id ownership test as the teleport handler, then calls dismiss through
         * IOwned. No IServant check is made, but entities that are not a Mob are still skipped.
         */
        public static void handle(ServantDismissPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                for (int id : msg.entityIds) {
                    Entity entity = player.m_9236_().m_6815_(id);
                    if (!(entity instanceof Mob mob)) continue;
                    if (!(mob instanceof IOwned owned)) continue;
                    if (owned.getOwnerId() == null || !owned.getOwnerId().equals(player.m_20148_())) continue;
                    owned.dismiss();
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Has no fields, and neither encode nor decode touches the buffer. The server answers it with
     * HornScreenDataPacket.
     */
    public record OpenHornScreenPacket() {
        public static void encode(OpenHornScreenPacket msg, FriendlyByteBuf buf) {}
        public static OpenHornScreenPacket decode(FriendlyByteBuf buf) { return new OpenHornScreenPacket(); }

        /**
         * migrateIfNeeded runs before any read, so the key, name and mode lookups see the migrated
         * layout. One list is built for every index from 0 to LAYERS - 1, empty layers included,
         * so a list's position equals its layer number. The reply goes only to the sender,
         * together with getCurrentLayer.
         */
        public static void handle(OpenHornScreenPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                ItemStack horn = findHorn(player);
                if (horn.m_41619_() || !(horn.m_41720_() instanceof SummonHornItem)) return;
                SummonHornItem.migrateIfNeeded(horn);
                List<List<HornScreenDataPacket.HornEntry>> layers = new ArrayList<>();
                for (int i = 0; i < SummonHornItem.LAYERS; i++) {
                    List<HornScreenDataPacket.HornEntry> layer = new ArrayList<>();
                    for (String key : SummonHornItem.getServantKeys(horn, i)) {
                        String name = SummonHornItem.getServantDisplayName(horn, i, key);
                        int mode = SummonHornItem.getServantMode(horn, i, key);
                        layer.add(new HornScreenDataPacket.HornEntry(key, name, mode));
                    }
                    layers.add(layer);
                }
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new HornScreenDataPacket(layers, SummonHornItem.getCurrentLayer(horn)));
            });
            ctx.get().setPacketHandled(true);
        }

        /**
         * Uses the same search as ChangeServantModePacket.findHorn, so the horn whose data fills
         * the screen is the one later mode changes edit.
         */
        private static ItemStack findHorn(ServerPlayer player) {
            Inventory inv = player.m_150109_();
            for (ItemStack s : new ItemStack[]{inv.m_36056_(), inv.f_35976_.get(0)}) {
                if (s.m_41720_() instanceof SummonHornItem) return s;
            }
            for (int i = 0; i < inv.m_6643_(); i++) {
                ItemStack s = inv.m_8020_(i);
                if (s.m_41720_() instanceof SummonHornItem) return s;
            }
            return ItemStack.f_41583_;
        }
    }

    /**
     * The layer number of each entry is not sent. It comes from the position of its inner list.
     */
    public record HornScreenDataPacket(List<List<HornEntry>> layers, int currentLayer) {
        public record HornEntry(String nbtKey, String displayName, int mode) {}

        /**
         * Layout: layer count, then for each layer its entry count followed by key, name and mode
         * per entry, and finally currentLayer. For example, two layers holding one and zero
         * entries write 2, 1, key, name, mode, 0, then currentLayer.
         */
        public static void encode(HornScreenDataPacket msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.layers.size());
            for (List<HornEntry> layer : msg.layers) {
                buf.writeInt(layer.size());
                for (HornEntry e : layer) {
                    buf.m_130070_(e.nbtKey);
                    buf.m_130070_(e.displayName);
                    buf.writeInt(e.mode);
                }
            }
            buf.writeInt(msg.currentLayer);
        }

        /**
         * Reads fields in exactly the order encode wrote them, so currentLayer comes last.
         */
        public static HornScreenDataPacket decode(FriendlyByteBuf buf) {
            int layerCount = buf.readInt();
            List<List<HornEntry>> layers = new ArrayList<>();
            for (int i = 0; i < layerCount; i++) {
                int entryCount = buf.readInt();
                List<HornEntry> layer = new ArrayList<>();
                for (int j = 0; j < entryCount; j++) {
                    // Java evaluates constructor arguments left to right, so the first m_130277_
                    // yields the key and the second the display name, matching the write order.
                    layer.add(new HornEntry(buf.m_130277_(), buf.m_130277_(), buf.readInt()));
                }
                layers.add(layer);
            }
            return new HornScreenDataPacket(layers, buf.readInt());
        }

        /**
         * No sender is read, since this message is sent to a player and opens a screen there. Each
         * entry becomes a SummonHornScreen.ServantEntry tagged with its list index i as the layer.
         */
        public static void handle(HornScreenDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                List<List<SummonHornScreen.ServantEntry>> converted = new ArrayList<>();
                for (int i = 0; i < msg.layers.size(); i++) {
                    List<SummonHornScreen.ServantEntry> layer = new ArrayList<>();
                    for (HornEntry e : msg.layers.get(i)) {
                        layer.add(new SummonHornScreen.ServantEntry(i, e.nbtKey, e.displayName, e.mode));
                    }
                    converted.add(layer);
                }
                SummonHornScreen.open(converted, msg.currentLayer);
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
