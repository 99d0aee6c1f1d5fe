/*
 * Decides each server tick whether a player wearing the sash should have stored servants released
 * automatically, and also serves manual deploy requests. Nearby hostile mobs are summed into a
 * threat score, which is combined with the player's health fraction to give an emergency level
 * from 0 to 3. Level N tries tier index N-1 first and falls back to lower tiers whose cooldown has
 * run out. Both the automatic path and manualDeploy read and write the same static cooldown maps,
 * keyed by player UUID and holding the game time of the last deploy. Souls are charged and
 * cooldowns stamped only when at least one servant actually came out, and a shockwave follows.
 */
package com.example.noarmor.item;

import com.Polarice3.Goety.api.entities.IOwned;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.common.magic.spells.wind.WindHornSpell;
import com.Polarice3.Goety.init.ModTags;
import com.Polarice3.Goety.utils.MobUtil;
import com.Polarice3.Goety.utils.SEHelper;
import com.example.noarmor.config.ModConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class WarlockBattleSashHandler {

    /**
     * Shared cooldown that gates every deploy, whatever the tier; a player with no entry reads as
     * time 0, so they are ready once the game time passes the cooldown length.
     */
    private static final Map<UUID, Long> overallCooldowns = new HashMap<>();
    /**
     * Per-tier cooldowns, chosen through tierCooldownMap by index: 0 guard, 1 elite, 2 ace.
     */
    private static final Map<UUID, Long> guardCooldowns = new HashMap<>();
    private static final Map<UUID, Long> eliteCooldowns = new HashMap<>();
    private static final Map<UUID, Long> aceCooldowns = new HashMap<>();

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player tick events fire in both phases, so acting only in END keeps this to one check
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        // Work happens only on the logical server; the ServerPlayer check also binds the typed
        // player that the soul and cooldown calls need.
        if (player.m_9236_().f_46443_) return;
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        ItemStack sash = WarlockBattleSashItem.findEquippedSash(player);
        if (sash.m_41619_()) return;

        int threat = assessThreat(serverPlayer);
        int emergency = emergencyLevel(serverPlayer, threat);
        if (emergency <= 0) return;

        long gameTime = serverPlayer.m_9236_().m_46467_();
        if (!isOverallCooldownReady(serverPlayer, gameTime)) return;

        // Souls are checked before a tier is chosen but deducted only after a successful release,
        // so a failed release costs nothing.
        int cost = ModConfig.DEPLOY_SOUL_COST.get();
        if (SEHelper.getSoulAmountInt(serverPlayer) < cost) {
            serverPlayer.m_5661_(Component.m_237115_("message.noarmor.not_enough_souls"), true);
            return;
        }

        // Pick the highest tier up to the emergency level whose cooldown has elapsed
        int attempted = -1;
        // Emergency level N maps to tier index N-1. Example: at level 3 with the ace cooldown
        // still running and the elite cooldown ready, attempted becomes 1.
        for (int tier = emergency - 1; tier >= 0; tier--) {
            if (isTierCooldownReady(serverPlayer, tier, gameTime)) {
                attempted = tier;
                break;
            }
        }
        if (attempted < 0) return;

        // Asks for one servant from the chosen tier, but the cascade may release more from lower
        // tiers. The single cost is charged and only the attempted tier's cooldown is stamped,
        // even when servants came from lower tiers.
        int released = releaseCascade(serverPlayer, sash, attempted, 1);
        if (released > 0) {
            SEHelper.decreaseSouls(serverPlayer, cost);
            overallCooldowns.put(serverPlayer.m_20148_(), gameTime);
            setTierCooldown(serverPlayer, attempted, gameTime);
            spawnShockwave(serverPlayer);
        }
    }

    private static boolean isOverallCooldownReady(ServerPlayer player, long gameTime) {
        long last = overallCooldowns.getOrDefault(player.m_20148_(), 0L);
        // Seconds are turned into ticks at 20 per second, with long arithmetic; a 30 s cooldown
        // needs a 600-tick gap.
        return gameTime - last >= ModConfig.DEPLOY_COOLDOWN_SECONDS.get() * 20L;
    }

    private static boolean isTierCooldownReady(ServerPlayer player, int tier, long gameTime) {
        long last = tierCooldownMap(tier).getOrDefault(player.m_20148_(), 0L);
        return gameTime - last >= tierCooldownSeconds(tier) * 20L;
    }

    private static void setTierCooldown(ServerPlayer player, int tier, long gameTime) {
        tierCooldownMap(tier).put(player.m_20148_(), gameTime);
    }

    /**
     * Any index above 1 falls through to the ace map, matching tierName and tierCooldownSeconds.
     */
    private static Map<UUID, Long> tierCooldownMap(int tier) {
        return switch (tier) {
            case 0 -> guardCooldowns;
            case 1 -> eliteCooldowns;
            default -> aceCooldowns;
        };
    }

    private static int tierCooldownSeconds(int tier) {
        return switch (tier) {
            case 0 -> ModConfig.GUARD_COOLDOWN_SECONDS.get();
            case 1 -> ModConfig.ELITE_COOLDOWN_SECONDS.get();
            default -> ModConfig.ACE_COOLDOWN_SECONDS.get();
        };
    }

    /**
     * Adds up points for each living mob in range that is either a non-allied Enemy or a servant
     * owned by another player. A boss or mini-boss gets 15, plus 8 for each of the two bonus score
     * thresholds it exceeds. Max health above twice the player's gives 6, with 3 more for a
     * non-boss above the elite score; above the player's max alone gives 3. Another player's
     * servant adds 3. A mob matching none of these counts 1. Example: a non-boss with 50 max
     * health against a 20-health player, scoring above the elite threshold, adds 9.
     */
    private int assessThreat(ServerPlayer player) {
        int range = ModConfig.THREAT_RANGE.get();
        double playerMaxHealth = player.m_21233_();
        List<Mob> mobs = player.m_9236_().m_6443_(Mob.class,
                player.m_20191_().m_82400_(range),
                candidate -> candidate.m_6084_() && (candidate instanceof Enemy && !MobUtil.areAllies(player, candidate)
                        || isOtherPlayersServant(candidate, player)));
        int threat = 0;
        for (Mob mob : mobs) {
            boolean matched = false;
            boolean boss = mob.m_6095_().m_204039_(Tags.EntityTypes.BOSSES)
                    || mob.m_6095_().m_204039_(ModTags.EntityTypes.MINI_BOSSES);
            if (boss) {
                threat += 15;
                matched = true;
                int score = WarlockBattleSashItem.computeScore(mob);
                if (score > ModConfig.BOSS_SCORE_BONUS_A.get()) threat += 8;
                if (score > ModConfig.BOSS_SCORE_BONUS_B.get()) threat += 8;
            }
            double maxHealth = mob.m_21133_(Attributes.f_22276_);
            if (maxHealth > 2 * playerMaxHealth) {
                threat += 6;
                matched = true;
                int score = WarlockBattleSashItem.computeScore(mob);
                if (!boss && score > ModConfig.ELITE_SCORE_THRESHOLD.get()) threat += 3;
            } else if (maxHealth > playerMaxHealth) {
                threat += 3;
                matched = true;
            }
            if (isOtherPlayersServant(mob, player)) {
                threat += 3;
                matched = true;
            }
            if (!matched) threat += 1;
        }
        return threat;
    }

    /**
     * An IOwned mob with a known owner id decides the answer directly. Otherwise the MobUtil owner
     * lookup is used, and unowned mobs count as not another player's servant.
     */
    private boolean isOtherPlayersServant(Mob mob, Player self) {
        if (mob instanceof IOwned owned && owned.getOwnerId() != null) {
            return !owned.getOwnerId().equals(self.m_20148_());
        }
        LivingEntity owner = MobUtil.getOwner(mob);
        return owner != null && !owner.m_20148_().equals(self.m_20148_());
    }

    /**
     * Compares threat with multiples of the configured k, with different cut-offs for each health
     * band. Example with k = 10 at 40% health: threat 16 gives 3, threat 10 gives 2, threat 4
     * gives 1, anything lower gives 0. At or below 20% health only 0 or 3 are possible (threshold
     * 6), and above 75% the level never exceeds 2.
     */
    private int emergencyLevel(Player player, int threat) {
        double health = player.m_21223_();
        double maxHealth = player.m_21233_();
        double pct = health / maxHealth;
        int k = ModConfig.EMERGENCY_K.get();
        if (pct <= 0.20) {
            if (threat >= (k / 2.0 + 1)) return 3;
            return 0;
        } else if (pct <= 0.50) {
            if (threat >= (1.5 * k + 1)) return 3;
            if (threat >= k) return 2;
            if (threat >= (0.6 * k - 2)) return 1;
            return 0;
        } else if (pct <= 0.75) {
            if (threat >= (1.8 * k + 2)) return 3;
            if (threat >= (1.5 * k + 1)) return 2;
            if (threat > (0.6 * k)) return 1;
            return 0;
        } else {
            if (threat >= (2 * k)) return 2;
            if (threat > k) return 1;
            return 0;
        }
    }

    // Releases from the given tier; any shortfall is made up from the next lower tier at twice the count
    private int releaseCascade(ServerPlayer player, ItemStack sash, int tierIndex, int count) {
        // Recursion ends below tier 0 or when nothing is owed. Within a tier it stops at the first
        // failed release. Example: ace request of 1 fails, so 2 elite are owed; if one elite comes
        // out, 2 guards are owed.
        if (tierIndex < 0 || count <= 0) return 0;
        String tier = tierName(tierIndex);
        int released = 0;
        for (int i = 0; i < count; i++) {
            if (WarlockBattleSashItem.releaseServant(player, sash, tier) <= 0) break;
            released++;
        }
        if (released < count) {
            released += releaseCascade(player, sash, tierIndex - 1, (count - released) * 2);
        }
        return released;
    }

    private static String tierName(int tierIndex) {
        return switch (tierIndex) {
            case 0 -> WarlockBattleSashItem.TIER_GUARD;
            case 1 -> WarlockBattleSashItem.TIER_ELITE;
            default -> WarlockBattleSashItem.TIER_ACE;
        };
    }

    /**
     * Releases one servant on request and returns how many came out, 0 or 1, with no cascade.
     * Selector 1 means elite, 2 means ace, and any other value tries guard, then elite, then ace,
     * taking the first tier whose cached count is non-zero. A shared or tier cooldown that is
     * still running returns 0 silently; an empty sash or too few souls shows a status message
     * first.
     */
    public static int manualDeploy(ServerPlayer player, int tierSelector) {
        ItemStack sash = WarlockBattleSashItem.findEquippedSash(player);
        if (sash.m_41619_() || !(sash.m_41720_() instanceof WarlockBattleSashItem)) return 0;
        long gameTime = player.m_9236_().m_46467_();
        if (!isOverallCooldownReady(player, gameTime)) return 0;

        int[] tierChoices = switch (tierSelector) {
            case 1 -> new int[]{1};
            case 2 -> new int[]{2};
            default -> new int[]{0, 1, 2};
        };
        int tier = -1;
        for (int t : tierChoices) {
            if (WarlockBattleSashItem.getCount(sash, tierName(t)) > 0) { tier = t; break; }
        }
        if (tier < 0) {
            player.m_5661_(Component.m_237115_("message.noarmor.sash_no_servants"), true);
            return 0;
        }
        if (!isTierCooldownReady(player, tier, gameTime)) return 0;

        int cost = ModConfig.DEPLOY_SOUL_COST.get();
        if (SEHelper.getSoulAmountInt(player) < cost) {
            player.m_5661_(Component.m_237115_("message.noarmor.not_enough_souls"), true);
            return 0;
        }

        int released = WarlockBattleSashItem.releaseServant(player, sash, tierName(tier));
        if (released > 0) {
            SEHelper.decreaseSouls(player, cost);
            overallCooldowns.put(player.m_20148_(), gameTime);
            setTierCooldown(player, tier, gameTime);
            spawnShockwave(player);
        }
        return released;
    }

    private static void spawnShockwave(ServerPlayer player) {
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            SpellStat stats = new SpellStat(0, 3, 0, ModConfig.SHOCKWAVE_RADIUS.get(), 0, 0.0F);
            // Casts a wind horn spell as the player, with an empty stack as the focus and a stat
            // block built from the configured shockwave radius. This runs only when the player's
            // level is a ServerLevel.
            new WindHornSpell().SpellResult(serverLevel, player, ItemStack.f_41583_, stats);
        }
    }
}
