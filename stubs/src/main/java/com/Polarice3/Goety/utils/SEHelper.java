// Stand-in for Goety's com.Polarice3.Goety.utils.SEHelper: each player's soul energy.
package com.Polarice3.Goety.utils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

public class SEHelper {
    private static final Map<UUID, Integer> SOULS = new ConcurrentHashMap<>();

    public static int getSoulAmountInt(Player player) { return SOULS.getOrDefault(player.m_20148_(), 0); }

    public static void setSoulAmount(Player player, int souls) { SOULS.put(player.m_20148_(), Math.max(0, souls)); }

    public static void decreaseSouls(Player player, int souls) { setSoulAmount(player, getSoulAmountInt(player) - souls); }
}
