/*
 * Creates the two servant keybinds when Forge fires key-mapping registration on the mod bus, on
 * the client only. It stores them in public static fields that ClientEvents polls every tick. Both
 * default to unmodified keys, are active only in game, and are listed under the gameplay category.
 */
package com.example.noarmor.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * 自定义按键注册
 */
@Mod.EventBusSubscriber(modid = "noarmor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientKeybinds {
    /**
     * Null until onRegisterKeyMappings runs, so readers must null-check, as ClientEvents does.
     */
    public static KeyMapping captureServantsKey;
    public static KeyMapping deployServantKey;

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // The first string is the translation key shown in the controls list. Players can rebind
        // the key, so the = default is only the starting value.
        captureServantsKey = new KeyMapping(
                "key.noarmor.capture_servants",
                KeyConflictContext.IN_GAME,
                KeyModifier.NONE,
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_EQUAL,  // 默认 = 键
                "key.categories.gameplay"
        );
        // Registering lists the mapping in the controls screen so it can be rebound and saved.
        event.register(captureServantsKey);

        // 部署从者键 - 默认 - 键（按住 2/3 键选择层级）
        deployServantKey = new KeyMapping(
                "key.noarmor.deploy_servant",
                KeyConflictContext.IN_GAME,
                KeyModifier.NONE,
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_MINUS,  // 默认 - 键
                "key.categories.gameplay"
        );
        event.register(deployServantKey);
    }
}
