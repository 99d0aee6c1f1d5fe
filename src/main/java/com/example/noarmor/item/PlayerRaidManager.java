package com.example.noarmor.item;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 号角突袭 - sends the horn's layers out one wave at a time, in layer order. Per-player state is
 * keyed by player UUID: the horn, the next layer to look at and the game time of the next wave.
 */
public class PlayerRaidManager {
    /**
     * 200 ticks between waves. At 20 ticks a second that is 10 seconds, matching the 199 + 1 tick
     * steps in HornTest.
     */
    public static final int WAVE_TICKS = 200;

    private static final Map<UUID, ItemStack> raidHorns = new HashMap<>();
    private static final Map<UUID, Integer> nextLayers = new HashMap<>();
    private static final Map<UUID, Long> nextWaveTimes = new HashMap<>();

    /**
     * Sends the first layer holding servants at once. Returns false, remembering nothing, when no
     * layer holds a servant.
     */
    public static boolean start(ServerPlayer player, ItemStack horn) {
        // Layer 0 onward is searched at once, so the first filled layer goes out at start, not
        // after a wait.
        int layer = sendWave(player, horn, 0);
        if (layer < 0) return false;
        UUID id = player.m_20148_();
        // A second start for the same player overwrites the three entries, replacing the earlier
        // raid.
        raidHorns.put(id, horn);
        // The next search begins after the layer just sent. Empty layers between are skipped with
        // no wait of their own.
        nextLayers.put(id, layer + 1);
        nextWaveTimes.put(id, player.m_9236_().m_46467_() + WAVE_TICKS);
        return true;
    }

    /**
     * Forgets the raid; layers not yet sent stay in the horn.
     */
    public static void stop(ServerPlayer player) {
        UUID id = player.m_20148_();
        raidHorns.remove(id);
        nextLayers.remove(id);
        nextWaveTimes.remove(id);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        UUID id = player.m_20148_();
        Long nextWave = nextWaveTimes.get(id);
        // No entry means this player has no raid running.
        if (nextWave == null || player.m_9236_().m_46467_() < nextWave) return;

        ItemStack horn = raidHorns.get(id);
        int layer = sendWave(player, horn, nextLayers.get(id));
        if (layer < 0) {
            // No layer left: the raid is over.
            stop(player);
            // The horn is still held in the local variable after stop, so its flag can be cleared
            // here.
            horn.m_41784_().m_128379_("RaidActive", false);
            return;
        }
        nextLayers.put(id, layer + 1);
        // Added to the scheduled time, not the current one, so a late tick does not push later
        // waves back. Due at 1200 and handled at 1205, the next is still due at 1400.
        nextWaveTimes.put(id, nextWave + WAVE_TICKS);
    }

    /**
     * Spawns and clears the first layer from {@code fromLayer} on that holds servants; returns its
     * index, or -1 when none does.
     */
    private static int sendWave(ServerPlayer player, ItemStack horn, int fromLayer) {
        for (int layer = fromLayer; layer < SummonHornItem.LAYERS; layer++) {
            if (!SummonHornItem.getServantKeys(horn, layer).isEmpty()) {
                SummonHornItem.spawnAllFromLayer(player, horn, layer);
                SummonHornItem.clearLayer(horn, layer);
                return layer;
            }
        }
        return -1;
    }
}
