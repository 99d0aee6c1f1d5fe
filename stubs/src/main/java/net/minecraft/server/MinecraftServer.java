// Stand-in for Minecraft 1.20.1's net.minecraft.server.MinecraftServer: the overworld and the server thread.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;

public class MinecraftServer {
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(SidedThreadGroups.SERVER, r, "Server thread");
        t.setDaemon(true);
        return t;
    });
    private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();

    public MinecraftServer() {
        // Only the overworld exists in this stub, so any other dimension key gives null.
        levels.put(Level.f_46428_, new ServerLevel(new DimensionDataStorage(new HashMap<>())));
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public void execute(Runnable task) { thread.execute(task); }

    public <T> Future<T> submit(Callable<T> task) { return thread.submit(task); }

    public void stop() { thread.shutdownNow(); }
}
