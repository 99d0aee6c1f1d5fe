/*
 * Turns client input into server requests. On each client tick it drains the two servant keybinds
 * and sends one capture or deploy packet per queued press. It also turns left-clicks with the horn
 * or the spreader in hand into screen-open packets. The keybind fields come from ClientKeybinds
 * and stay null until key mappings are registered, so the tick handler checks them first.
 */
package com.example.noarmor.client;

import com.example.noarmor.item.SummonHornItem;
import com.example.noarmor.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端事件处理器 - 检测全局热键
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class ClientEvents {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so presses are drained once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        // Both keys are null until the mapping event has run. Returning here also skips the deploy
        // key.
        if (ClientKeybinds.captureServantsKey == null) return;
        // 回收所有从者键（无条件，不检查是否持有拥有NBT的物品）
        while (ClientKeybinds.captureServantsKey.m_90859_()) {
            // The loop sends one packet per press queued since the last tick, so rapid presses are
            // not merged into one.
            NetworkHandler.CHANNEL.sendToServer(
                    new NetworkHandler.CaptureServantsPacket());
        }

        // 部署从者键 - 使用原始按键检测读取按住的层级键
        if (ClientKeybinds.deployServantKey != null) {
            while (ClientKeybinds.deployServantKey.m_90859_()) {
                // The raw window handle lets the code poll digit keys directly, independent of any
                // key mapping.
                long handle = Minecraft.m_91087_().m_91268_().m_85439_();
                int tierSelector = 0; // lowest non-empty tier
                // 50 and 51 are the GLFW codes for the top-row 2 and 3 keys. The 2 key is checked
                // first, so holding both gives tier 1. Example: pressing deploy while holding only
                // 3 sends DeployServantPacket(2).
                if (com.mojang.blaze3d.platform.InputConstants.m_84830_(handle, 50)) {
                    tierSelector = 1; // 2 held: elite
                } else if (com.mojang.blaze3d.platform.InputConstants.m_84830_(handle, 51)) {
                    tierSelector = 2; // 3 held: ace
                }
                NetworkHandler.CHANNEL.sendToServer(
                        new NetworkHandler.DeployServantPacket(tierSelector));
            }
        }
    }

    /**
     * 左键点击空气 - 潜行时号角打开释放屏幕
     */
    @SubscribeEvent
    public static void onLeftClickEmpty(net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickEmpty event) {
        // Empty-air clicks are seen only on the client, so any effect has to be requested by
        // packet.
        net.minecraft.world.item.ItemStack stack = event.getItemStack();
        // The sneak check applies only to the horn branch; the spreader branch below opens whether
        // or not the player sneaks.
        if (event.getEntity().m_6144_() && stack.m_41720_() instanceof SummonHornItem) {
            NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.OpenHornScreenPacket());
        }
        // 咒刻之手 - 左键空气打开屏幕
        if (stack.m_41720_() instanceof com.example.noarmor.item.EnchantmentSpreaderItem) {
            NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.OpenSpreaderScreenPacket());
        }
    }

    /**
     * 左键点击方块 - 咒刻之手攻击方块直接打开屏幕（不产生破坏进度）
     */
    @SubscribeEvent
    public static void onLeftClickBlock(net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickBlock event) {
        net.minecraft.world.item.ItemStack stack = event.getItemStack();
        if (stack.m_41720_() instanceof com.example.noarmor.item.EnchantmentSpreaderItem) {
            // Cancelling stops the block click from going further, so the spreader opens its
            // screen without starting break progress.
            event.setCanceled(true);
            NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.OpenSpreaderScreenPacket());
        }
    }
}
