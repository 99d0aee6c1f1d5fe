// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.Window: only its handle.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Always 1 here; Minecraft returns the GLFW window handle.
     */
    public long m_85439_() { return 1L; }
}
