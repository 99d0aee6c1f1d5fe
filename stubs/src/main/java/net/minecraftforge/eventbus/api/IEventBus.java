// Stand-in for Forge 47's net.minecraftforge.eventbus.api.IEventBus: only what noarmor and the game call.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    boolean post(Event event);
}
