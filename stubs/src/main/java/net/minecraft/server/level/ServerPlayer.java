// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer.
package net.minecraft.server.level;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /**
     * The game's constructor takes other arguments.
     */
    public ServerPlayer(EntityType<?> type, ServerLevel level) { super(type, level); }
}
