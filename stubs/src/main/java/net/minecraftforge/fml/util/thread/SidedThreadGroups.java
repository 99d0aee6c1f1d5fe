// Stand-in for Forge 47's net.minecraftforge.fml.util.thread.SidedThreadGroups: the server thread's group.
package net.minecraftforge.fml.util.thread;

public class SidedThreadGroups {
    public static final ThreadGroup SERVER = new ThreadGroup("SERVER");
}
