/*
 * Covers the warlock battle sash. The '=' key captures the player's own servants into guard, elite
 * and ace tiers by score and limits. The '-' key, with a digit held to pick a tier, releases them
 * for soul energy under cooldowns. Automatic release picks a tier from nearby threats and the
 * player's health. Counts come from the equipped sash; inWorld lists golems, vanguards and zombies
 * in that order.
 */
package com.example.noarmor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.noarmor.item.WarlockBattleSashItem;
import host.Game;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;

class SashTest {
    private static final String GOLEM = "goety:redstone_golem", VANGUARD = "goety:vanguard_servant", ZOMBIE = "goety:zombie_servant",
            SKELETON = "goety:skeleton_servant";

    @AfterEach
    void restoreConfig() { Play.restoreConfig(); }

    /** A player wearing a sash into which the given servants of theirs were captured. */
    private static Game sashWith(String... servants) throws IOException {
        Game game = Game.start();
        game.equip("belt", "noarmor:warlock_battle_sash");
        for (String servant : servants) game.summon(servant, "mine");
        // Pressing '=' captures every servant summoned above.
        game.key('=');
        return game;
    }

    private static int count(Game game, String tier) {
        return WarlockBattleSashItem.getCount(WarlockBattleSashItem.findEquippedSash(game.player), tier);
    }

    private static List<Integer> inWorld(Game game) {
        return List.of(Play.ofType(game, GOLEM).size(), Play.ofType(game, VANGUARD).size(), Play.ofType(game, ZOMBIE).size());
    }

    @Test
    void captureKeyTakesOwnServantsIntoTiersByScoreWithinLimits() throws IOException {
        Game bare = Game.start();
        bare.key('=');
        // Without a sash in the belt slot the key only sends this message.
        assertEquals("No battle sash in your belt slot", Play.lastMessage(bare));

        Game game = Game.start();
        game.equip("belt", "noarmor:warlock_battle_sash");
        for (String servant : List.of(GOLEM, GOLEM, GOLEM, VANGUARD, ZOMBIE, SKELETON)) game.summon(servant, "mine");
        game.summon(ZOMBIE, "other");
        game.key('=');
        assertEquals("Captured 4 servants", Play.lastMessage(game));
        // Two golems fill the ace tier, the vanguard is the elite and the own zombie the guard,
        // four captures in all.
        assertEquals(List.of(2, 1, 1), List.of(count(game, "ace"), count(game, "elite"), count(game, "guard")));
        // The third golem is past the ace limit, the skeleton (score 27) under the guard threshold, the zombie another's.
        assertEquals(List.of(1, 0, 1), inWorld(game));
        assertEquals(1, Play.ofType(game, SKELETON).size());
    }

    @Test
    void guardsGetWhatMaxServantsLeavesAndPlainMobScores36() throws IOException {
        Game game = Game.start();
        // With max_servants at 9 only one of the two zombies is captured, so the guard tier gets
        // only what this limit leaves.
        Play.config(game, "sash.max_servants", 9);
        game.equip("belt", "noarmor:warlock_battle_sash");
        game.summon(ZOMBIE, "mine");
        LivingEntity second = (LivingEntity) game.summon(ZOMBIE, "mine");
        game.key('=');
        assertEquals("Captured 1 servants", Play.lastMessage(game));

        second.m_21051_(Attributes.f_22284_).setBaseValue(0);
        assertEquals(36, WarlockBattleSashItem.computeScore(second));
    }

    @Test
    void sashTooltipShowsTierCounts() {
        Game game = Game.start();
        // The elite and guard counts are set in the tag and the ace count is absent, which the
        // tooltip shows as 0.
        game.give("noarmor:warlock_battle_sash", "{\"noarmor:sash_counts\":{\"Count_guard\":2,\"Count_elite\":1}}");
        List<String> tooltip = game.tooltip();
        assertEquals("Warlock Battle Sash", tooltip.get(0));
        assertEquals("Guards: 2  Elites: 1  Aces: 0", tooltip.get(5));
    }

    @Test
    void deployKeyReleasesChosenTierForSoulsWithCooldowns() throws IOException {
        Game game = sashWith(GOLEM, GOLEM, VANGUARD, ZOMBIE);
        Entity foe = game.summon("minecraft:zombie", "none");
        game.tick(1200);
        // Holding '3' selects the ace tier, and one golem is released while the other stays in the
        // sash.
        game.key('-', '3');
        assertEquals(List.of(1, 0, 0), inWorld(game));
        // The player starts with 1000 souls at login, so one ace release took 100.
        assertEquals(900, game.souls());
        assertEquals(5.0, foe.m_20185_(), 1e-6);

        // An elite is refused right after the ace. After 200 ticks a second ace is still refused
        // while the elite goes out, so the ace tier waits longer.
        game.key('-', '2');
        assertEquals(List.of(1, 0, 0), inWorld(game));
        game.tick(200);
        game.key('-', '3');
        assertEquals(List.of(1, 0, 0), inWorld(game));
        game.key('-', '2');
        assertEquals(List.of(1, 1, 0), inWorld(game));

        game.tick(200);
        game.souls(50);
        game.key('-');
        // With no digit held the guard tier is chosen. At 50 souls the release is refused and
        // nothing is taken.
        assertEquals("Not enough soul energy", Play.lastMessage(game));
        assertEquals(50, game.souls());
        game.souls(1000);
        game.key('-');
        assertEquals(List.of(1, 1, 1), inWorld(game));
        game.tick(200);
        game.key('-', '2');
        // The only vanguard is already out, so the elite tier is empty.
        assertEquals("The sash holds no servants for that", Play.lastMessage(game));
    }

    @Test
    void threatAndHealthBandPickTheTier() throws IOException {
        // Each threat is written as "owner id", and released gives the expected golem, vanguard
        // and zombie counts.
        record Case(float health, List<String> threats, List<Integer> released) {}
        String other = "other " + SKELETON, own = "mine " + SKELETON;
        // The cases expect a boss to bring an elite, a ravager with two zombies a guard, and low
        // health with two foreign skeletons an ace. They expect nothing for a ravager with one
        // zombie, three own skeletons beside a foreign one, or eleven cows.
        for (Case c : List.of(
                new Case(20, List.of("none minecraft:wither"), List.of(0, 1, 0)),
                new Case(20, List.of("none minecraft:ravager", "none minecraft:zombie", "none minecraft:zombie"), List.of(0, 0, 1)),
                new Case(20, List.of("none minecraft:ravager", "none minecraft:zombie"), List.of(0, 0, 0)),
                new Case(4, List.of(other, other), List.of(1, 0, 0)),
                new Case(4, List.of(other, own, own, own), List.of(0, 0, 0)),
                new Case(10, List.of("none minecraft:ravager", other), List.of(0, 1, 0)),
                new Case(15, List.of("none minecraft:ravager"), List.of(0, 0, 1)),
                new Case(20, Collections.nCopies(11, "none minecraft:cow"), List.of(0, 0, 0)))) {
            Game game = sashWith(GOLEM, VANGUARD, ZOMBIE);
            game.tick(1200);
            game.health(c.health);
            for (String threat : c.threats) game.summon(threat.split(" ")[1], threat.split(" ")[0]);
            // One tick gives the automatic release its chance to run.
            game.tick(1);
            assertEquals(c.released, inWorld(game), c.toString());
        }
    }

    @Test
    void automaticDeployCascadesChargesOnceAndWaitsForCooldowns() throws IOException {
        Game game = sashWith(VANGUARD, ZOMBIE, ZOMBIE, ZOMBIE);
        game.tick(1200);
        game.health(4);
        Entity ravager = game.summon("minecraft:ravager", "none");
        game.souls(50);
        game.tick(1);
        // At low health a ravager asks for a release, but 50 souls are too few, so nothing leaves
        // and nothing is charged.
        assertEquals("Not enough soul energy", Play.lastMessage(game));
        assertEquals(List.of(0, 0, 0), inWorld(game));
        assertEquals(50, game.souls());

        game.souls(1000);
        game.tick(1);
        // No ace: the elite tier makes up for it with up to two, the guards for the missing elite with two.
        assertEquals(List.of(0, 1, 2), inWorld(game));
        // Three servants came out but only 100 souls went, so the whole cascade is charged once.
        assertEquals(900, game.souls());
        // The ravager, summoned at x 2, is pushed to x 5.
        assertEquals(5.0, ravager.m_20185_(), 1e-6);
        game.tick(199);
        assertEquals(List.of(0, 1, 2), inWorld(game));
        // The 200th tick after the release lets one more guard out.
        game.tick(1);
        assertEquals(List.of(0, 1, 3), inWorld(game));
    }

    @Test
    void legacySashInBeltMovesToStorageAtLogin() {
        Game game = Game.start();
        ItemStack legacy = game.give("noarmor:warlock_battle_sash",
                "{\"noarmor:sash\":{\"Count_guard\":1,\"guard\":{\"Servant_0\":{\"ServantType\":\"goety:zombie_servant\",\"Health\":15.0}}}}");
        game.onServer(() -> {
            // give put the sash in inventory slot 0, and that slot is emptied so that the belt
            // holds the only copy.
            game.player.m_150109_().f_35974_.set(0, ItemStack.f_41583_);
            CuriosApi.getCuriosInventory(game.player).ifPresent(h -> h.getCurios().get("belt").getStacks().setStackInSlot(0, legacy));
            return null;
        });
        game.relog();
        // After login the sash points at a storage entry, and its one guard is counted from there.
        assertTrue(legacy.m_41783_().m_128403_("noarmor:storage_uuid"));
        assertEquals(1, count(game, "guard"));
        game.tick(200);
        game.key('-');
        // The released zombie keeps the 15 health recorded in the legacy tag.
        assertEquals(15.0F, ((LivingEntity) Play.ofType(game, ZOMBIE).get(0)).m_21223_());
    }
}
