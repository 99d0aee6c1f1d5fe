// Stand-in for Forge 47's net.minecraftforge.eventbus.EventBus: dispatches each event to the listeners of its type.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();
    private final Set<Object> targets = new HashSet<>();

    /** A class gives its static @SubscribeEvent methods, an object its non-static ones; a second registration does nothing. */
    public void register(Object target) {
        if (!targets.add(target)) return;
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != isClass) continue;
            Class<?> eventType = method.getParameterTypes()[0];
            listeners.add(event -> {
                if (!eventType.isInstance(event)) return;
                try {
                    method.invoke(isClass ? null : target, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /** The listener gets only events of its parameter type: a cast refused by the lambda itself skips it. */
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(event -> {
            try {
                ((Consumer<Event>) listener).accept(event);
            } catch (ClassCastException e) {
                String top = e.getStackTrace()[0].getClassName();
                if (!top.equals(EventBus.class.getName()) && !top.contains("$$Lambda")) throw e;
            }
        });
    }

    public boolean post(Event event) {
        // Every listener runs even after a cancel, while Forge skips canceled events for listeners
        // without receiveCanceled.
        for (Consumer<Event> listener : List.copyOf(listeners)) listener.accept(event);
        return event.isCanceled();
    }
}
