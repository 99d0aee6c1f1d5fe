package com.example.noarmor;

/**
 * 正教模式 - the client's copy of the flag that OrthodoxModePacket syncs.
 */
public class OrthodoxModeTracker {
    /**
     * False until a packet sets it. One value is shared by the whole client.
     */
    private static boolean clientEnabled;

    public static void setClientEnabled(boolean enabled) {
        clientEnabled = enabled;
    }

    public static boolean isClientEnabled() {
        return clientEnabled;
    }
}
