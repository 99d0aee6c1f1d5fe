// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft: the client's player, screen and task queue.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();
    private final Window window = new Window();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final Font f_91062_ = new Font();
    public Player f_91074_;
    public Screen f_91080_;

    public static Minecraft m_91087_() { return INSTANCE; }

    public Window m_91268_() { return window; }

    /**
     * The size is fixed here, while Minecraft uses the window's scaled GUI size.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Queues a task for the client thread. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks on this thread; true when there were any. */
    public boolean runTasks() {
        boolean ran = false;
        for (Runnable task; (task = tasks.poll()) != null; ran = true) task.run();
        return ran;
    }
}
