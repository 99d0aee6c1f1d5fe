/*
 * End-to-end tests of the all-summon horn, driven through the game host. They cover capturing
 * owned servants by attacking them, cycling layers with use, the sneak left-click list screen and
 * its clicks, the charged raid, legacy tag migration, tooltip text and persistence across relogs.
 * Each test starts its own game, and the assertions read chat messages, drawn strings, entity
 * lookups and the horn's NBT as text.
 */
package com.example.noarmor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Polarice3.Goety.api.entities.IOwned;
import com.Polarice3.Goety.api.entities.ally.IServant;
import com.example.noarmor.client.SummonHornScreen;
import host.Game;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

class HornTest {

    /**
     * Fills layers in order. For each entry, an owned servant of that type is summoned and
     * attacked into the current layer, then use moves to the next layer; a null entry leaves its
     * layer empty. The trailing uses bring the total to seven, which puts the horn back on layer
     * 1: three entries give 3 + 4 = 7 uses.
     */
    private static Game hornWithServants(String... typesByLayer) {
        Game game = Game.start();
        game.give("noarmor:allsummon_horn", null);
        for (int layer = 0; layer < typesByLayer.length; layer++) {
            if (typesByLayer[layer] != null) game.attack(game.summon(typesByLayer[layer], "mine").getId());
            game.use();
        }
        for (int layer = typesByLayer.length; layer < 7; layer++) game.use();
        return game;
    }

    /** Two left clicks on the first row of the open horn screen. */
    private static void doubleClickFirstRow(Game game) {
        // The point (150, 60) is the first servant row; the first click selects it and the second
        // releases it.
        game.click(150, 60, 0);
        game.click(150, 60, 0);
    }

    @Test
    void hittingOwnServantStoresItAndOthersAreNotTaken() {
        Game game = Game.start();
        ItemStack horn = game.give("noarmor:allsummon_horn", null);
        Entity mine = game.summon("goety:zombie_servant", "mine");
        assertTrue(game.attack(mine.getId()));
        assertFalse(mine.m_6084_());
        // Checks the stored NBT as text, so the servant type must be the first key of Servant_0 in
        // Layer_0.
        assertTrue(game.nbt().contains("Layer_0:{Servant_0:{ServantType:\"goety:zombie_servant\""));

        // A servant owned by another player and one with no owner are both refused and stay alive.
        for (String owner : List.of("other", "none")) {
            Entity servant = game.summon("goety:zombie_servant", owner);
            assertFalse(game.attack(servant.getId()));
            assertTrue(servant.m_6084_());
        }
        assertFalse(game.attack(game.summon("minecraft:zombie", "none").getId()));
        assertTrue(game.nbt().contains("Servant_0") && !game.nbt().contains("Servant_1"));
        // These refusals send no chat message, unlike the full-layer case.
        assertNull(Play.lastMessage(game));
        // Capturing also tags the horn with a storage UUID.
        assertTrue(horn.m_41783_().m_128403_("noarmor:storage_uuid"));
    }

    @Test
    void fullLayerRefusesWithMessage() {
        // With no entries, the seven uses leave the horn on layer 1, which holds 4.
        Game game = hornWithServants();
        for (int i = 0; i < 4; i++) game.attack(game.summon("goety:zombie_servant", "mine").getId());
        Entity fifth = game.summon("goety:zombie_servant", "mine");
        assertFalse(game.attack(fifth.getId()));
        assertEquals("This layer is full", Play.lastMessage(game));
        // The fifth servant was refused and left alive, so exactly one zombie servant remains in
        // the world.
        assertEquals(1, Play.ofType(game, "goety:zombie_servant").size());
    }

    @Test
    void rightClickCyclesLayersAndWraps() {
        Game game = Game.start();
        game.give("noarmor:allsummon_horn", null);
        for (int i = 0; i < 7; i++) game.use();
        // Each use reports the new layer and its size. The seventh use wraps from layer 7 back to
        // layer 1, so the capacities run 4, 6, 8, 8, 16, 24, 24.
        assertEquals(List.of("Layer 2 (holds 6)", "Layer 3 (holds 8)", "Layer 4 (holds 8)", "Layer 5 (holds 16)",
                "Layer 6 (holds 24)", "Layer 7 (holds 24)", "Layer 1 (holds 4)"), game.messages());
    }

    @Test
    void sneakLeftClickAirListsServantsByLayer() {
        Game game = hornWithServants("goety:zombie_servant", null, "goety:skeleton_servant");
        // Without sneaking, a left click in the air opens nothing.
        game.leftClick(false);
        assertNull(game.screen());
        game.sneak(true);
        game.leftClick(false);
        assertInstanceOf(SummonHornScreen.class, game.screen());
        List<String> layer1 = Play.drawn(game);
        assertTrue(layer1.containsAll(List.of("Servants: 1 / 4", "Zombie Servant")));
        assertFalse(layer1.contains("Skeleton Servant"));
        // Layer tabs start at x 121 and are 27 apart, so this clicks the third tab at 113 + 5 + 54
        // + 3 = 175; the second layer was left empty by the null entry.
        game.click(113 + 5 + 2 * 27 + 3, 25, 0);
        assertTrue(Play.drawn(game).containsAll(List.of("Servants: 1 / 8", "Skeleton Servant")));
    }

    @Test
    void doubleClickReleasesServantBesideThePlayer() {
        Game game = hornWithServants("goety:zombie_servant");
        game.sneak(true);
        game.leftClick(false);
        // The first click only selects the row; nothing is spawned until the second click.
        game.click(150, 60, 0);
        assertTrue(Play.ofType(game, "goety:zombie_servant").isEmpty());
        game.click(150, 60, 0);
        Entity released = Play.ofType(game, "goety:zombie_servant").get(0);
        assertEquals(game.player.m_20148_(), ((IOwned) released).getOwnerId());
        assertEquals("following", ((IServant) released).getServantState());
        // The position is checked against x and z within 4 of zero, not against the player's
        // coordinates.
        assertTrue(Math.abs(released.m_20185_()) <= 4 && Math.abs(released.m_20189_()) <= 4);
        assertTrue(Play.drawn(game).contains("This layer is empty"));
        // The emptied layer stays in storage as an empty compound rather than being removed.
        assertTrue(game.nbt().contains("storage: {Layer_0:{}}"));
    }

    @Test
    void releaseWhileScrolledBringsEveryRowBackOnceTheListFits() {
        StringBuilder layer = new StringBuilder();
        // Builds 12 zombie servant entries as JSON for layer index 4, the fifth layer, which holds
        // 16.
        for (int i = 0; i < 12; i++) layer.append(i > 0 ? "," : "").append("\"Servant_" + i + "\":{\"ServantType\":\"goety:zombie_servant\"}");
        Game game = Game.start();
        game.give("noarmor:allsummon_horn", "{\"Layer_4\":{" + layer + "}}");
        game.sneak(true);
        game.leftClick(false);
        // The fifth tab is at 113 + 5 + 108 + 3 = 229.
        game.click(113 + 5 + 4 * 27 + 3, 25, 0);
        // Scrolls the list by one row before releasing from the top visible row.
        game.scroll(-1);
        doubleClickFirstRow(game);
        // After the release, 11 servants remain and all 11 names are drawn, so the scroll offset
        // no longer hides the first row.
        assertEquals(11, Collections.frequency(Play.drawn(game), "Zombie Servant"));
    }

    @Test
    void modeCyclesOnRightClickAndLandsOnReleasedMob() {
        Game game = hornWithServants("goety:zombie_servant");
        game.sneak(true);
        game.leftClick(false);
        // A right click on the row changes the horn's Mode to 1 instead of releasing.
        game.click(150, 60, 1);
        assertTrue(game.nbt().contains("Mode:1"));
        doubleClickFirstRow(game);
        // The released servant carries that mode in its persistent data under
        // noarmor:servant_mode.
        assertEquals(1, Play.ofType(game, "goety:zombie_servant").get(0).getPersistentData().m_128451_("noarmor:servant_mode"));
    }

    @Test
    void chargedRaidSendsLayersInWavesThenEnds() {
        Game game = hornWithServants("goety:zombie_servant", null, "goety:skeleton_servant");
        ItemStack horn = game.player.m_21205_();
        game.sneak(true);
        // A sneaking use starts the charge, with layers 1 and 3 filled and layer 2 empty.
        game.use();
        game.tick(79);
        // Messages 0 to 6 are the seven layer reports from hornWithServants, so the four countdown
        // lines sit at indices 7 to 10.
        assertEquals(List.of("Raid in 4...", "Raid in 3...", "Raid in 2...", "Raid in 1..."), game.messages().subList(7, 11));
        assertTrue(Play.ofType(game, "goety:zombie_servant").isEmpty());
        // Tick 80 fires the first wave, which sends layer 1 only.
        game.tick(1);
        assertEquals(1, Play.ofType(game, "goety:zombie_servant").size());
        assertTrue(horn.m_41784_().m_128471_("RaidActive"));

        // While the raid is on, a release from the screen does nothing.
        game.leftClick(false);
        // Opens the third tab and tries a release; while RaidActive is set, the release has no
        // effect.
        game.click(113 + 5 + 2 * 27 + 3, 25, 0);
        doubleClickFirstRow(game);
        assertTrue(Play.ofType(game, "goety:skeleton_servant").isEmpty());

        // PlayerRaidManager waits WAVE_TICKS, 200, after the first wave. The empty second layer is
        // skipped inside that same wave, so layer 3 arrives at tick 80 + 200 = 280.
        game.tick(199);
        assertTrue(Play.ofType(game, "goety:skeleton_servant").isEmpty());
        game.tick(1);
        assertEquals(1, Play.ofType(game, "goety:skeleton_servant").size());
        game.tick(199);
        assertTrue(horn.m_41784_().m_128471_("RaidActive"));
        // At tick 480, no layer is left, so the raid stops and RaidActive is cleared.
        game.tick(1);
        assertFalse(horn.m_41784_().m_128471_("RaidActive"));
        // Both sent layers remain in storage as empty compounds.
        assertTrue(game.nbt().contains("storage: {Layer_0:{},Layer_2:{}}"));
    }

    @Test
    void secondChargeStopsRaidAndKeepsUnsentLayers() {
        Game game = hornWithServants("goety:zombie_servant", "goety:skeleton_servant");
        ItemStack horn = game.player.m_21205_();
        game.sneak(true);
        game.use();
        game.tick(80);
        // A second charge while the raid runs stops it before layer 2 is due.
        game.use();
        game.tick(80);
        assertFalse(horn.m_41784_().m_128471_("RaidActive"));
        // Even after 400 more ticks nothing is sent, and layer 2's servant stays stored under
        // Layer_1.
        game.tick(400);
        assertTrue(Play.ofType(game, "goety:skeleton_servant").isEmpty());
        assertTrue(game.nbt().contains("Layer_1:{Servant_0"));
    }

    @Test
    void earlyReleaseCancelsAndEmptyHornStartsNoRaid() {
        Game game = hornWithServants("goety:zombie_servant");
        game.sneak(true);
        game.use();
        // Releasing after 40 ticks, half of the 80-tick charge, cancels with a message, and no
        // wave follows.
        game.tick(40);
        game.release();
        assertEquals("Raid cancelled", Play.lastMessage(game));
        game.tick(80);
        assertTrue(Play.ofType(game, "goety:zombie_servant").isEmpty());

        Game empty = hornWithServants();
        empty.sneak(true);
        empty.use();
        empty.tick(80);
        // A horn with no servants charges fully but never sets RaidActive.
        assertFalse(empty.player.m_21205_().m_41784_().m_128471_("RaidActive"));
    }

    @Test
    void hornTooltipIsEnglish() {
        Game game = Game.start();
        game.give("noarmor:allsummon_horn", null);
        List<String> tooltip = game.tooltip();
        assertEquals("All-Summon Horn", tooltip.get(0));
        // The name plus three more lines, none of them left as an untranslated tooltip.noarmor
        // key.
        assertEquals(4, tooltip.size());
        assertTrue(tooltip.stream().noneMatch(line -> line.contains("tooltip.noarmor")));
    }

    @Test
    void legacyLayersMoveToStorageAtLoginAndOnTick() {
        // Old layout, with layers as top-level tags: Layer_3 is empty and Layer_0 holds one
        // servant with Health 12.
        String legacy = "{\"Layer_0\":{\"Servant_0\":{\"ServantType\":\"goety:zombie_servant\",\"Health\":12.0}},\"Layer_3\":{}}";
        Game game = Game.start();
        ItemStack atLogin = game.give("noarmor:allsummon_horn", legacy);
        ItemStack emptyLegacy = game.give("noarmor:allsummon_horn", "{\"Layer_1\":{},\"CurrentLayer\":0}");
        // Relogging moves non-empty legacy layers into storage, drops empty ones and removes the
        // old keys, while unrelated tags such as CurrentLayer stay.
        game.relog();
        assertTrue(game.nbt().contains("storage: {Layer_0:{Servant_0:{ServantType:\"goety:zombie_servant\",Health:12.0f}}}"));
        assertFalse(atLogin.m_41783_().m_128441_("Layer_0") || atLogin.m_41783_().m_128441_("Layer_3"));
        // The horn with only an empty layer keeps just CurrentLayer, so no storage tag or UUID is
        // added for it.
        assertEquals("{CurrentLayer:0}", emptyLegacy.m_41783_().toString());

        Game ticked = Game.start();
        ticked.give("noarmor:allsummon_horn", legacy);
        // Migration also happens after a single tick, without relogging.
        ticked.tick(1);
        assertTrue(ticked.nbt().contains("storage: {Layer_0:{Servant_0"));
    }

    @Test
    void storedServantsSurviveSaveAndReload() {
        Game game = hornWithServants("goety:zombie_servant", "goety:skeleton_servant");
        // Relogging once before and once after the release checks that both the full layer and the
        // emptied layer persist.
        game.relog();
        game.sneak(true);
        game.leftClick(false);
        assertTrue(Play.drawn(game).contains("Zombie Servant"));
        doubleClickFirstRow(game);
        game.relog();
        game.leftClick(false);
        assertTrue(Play.drawn(game).contains("This layer is empty"));
        // The second tab, at 113 + 5 + 27 + 3 = 148, shows the untouched skeleton layer.
        game.click(113 + 5 + 27 + 3, 25, 0);
        assertTrue(Play.drawn(game).contains("Skeleton Servant"));
    }
}
