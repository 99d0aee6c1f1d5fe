// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.InputConstants: answers from the keys the game holds down.
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InputConstants {
    /** GLFW key codes held down now, set by the game. */
    public static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    /**
     * Ignores the window, unlike Minecraft, which asks GLFW.
     */
    public static boolean m_84830_(long window, int key) { return HELD.contains(key); }

    public enum Type { KEYSYM }
}
