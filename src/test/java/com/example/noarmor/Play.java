/*
 * Reads the test game as a player would see it: entities by registry id, the latest chat line, the
 * texts the open screen draws, and config values set for one test. Each first original value is
 * kept in a static map, so restoreConfig has to run after any test that calls config.
 */
package com.example.noarmor;

import host.Game;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

/** What the tests read off the stand-in game, as a player would see it. */
final class Play {
    private static final Map<ForgeConfigSpec.IntValue, Integer> changed = new HashMap<>();

    static List<Entity> ofType(Game game, String type) {
        // The match is on the registry key as text; String.valueOf turns a missing key into
        // "null", which equals no real id.
        return game.level.entities().stream().filter(e -> type.equals(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())))).toList();
    }

    static String lastMessage(Game game) {
        List<String> messages = game.messages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The texts the open screen draws. */
    static List<String> drawn(Game game) {
        // The screen is drawn on an 854 by 480 image at scale 2, with the mouse at -1, -1, outside
        // the screen.
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB), 2);
        game.screen().m_88315_(graphics, -1, -1, 0);
        return graphics.drawn;
    }

    /** Sets a config value until {@link #restoreConfig()}. */
    static void config(Game game, String path, int value) {
        ForgeConfigSpec.IntValue v = (ForgeConfigSpec.IntValue) ModLoadingContext.get().configs().get(0).getValue(path);
        // Only the first original is kept, so setting a path to 9 and then to 5 still restores the
        // value from before both.
        changed.putIfAbsent(v, v.get());
        game.config(path, String.valueOf(value));
    }

    static void restoreConfig() {
        changed.forEach(ForgeConfigSpec.IntValue::set);
        changed.clear();
    }
}
