// Stand-in for Minecraft 1.20.1's net.minecraft.client.KeyMapping, with Forge's constructor: counts presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    private final String name;
    private final int keyCode;
    private int clickCount;

    /**
     * Unlike Forge's constructor, this stub ignores the context, modifier, type and category and
     * registers the mapping nowhere.
     */
    public KeyMapping(String name, KeyConflictContext context, KeyModifier modifier, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    public String getName() { return name; }

    public int getKeyCode() { return keyCode; }

    public void click() { clickCount++; }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
