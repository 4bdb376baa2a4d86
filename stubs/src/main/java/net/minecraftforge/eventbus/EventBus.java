// Stand-in for Forge's EventBus implementation (not served by any registry here): reflective listeners in priority order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public synchronized void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
                if (subscribe == null || Modifier.isStatic(method.getModifiers()) != isClass) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
                }
                method.setAccessible(true);
                Object instance = isClass ? null : target;
                add(new Listener(params[0].asSubclass(Event.class), genericFilter(method.getGenericParameterTypes()[0]),
                        subscribe.priority(), subscribe.receiveCanceled(), event -> invoke(method, instance, event)));
            }
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge resolves the consumer's event type up front and passes it only matching events,
        // while here every event reaches the consumer; a ClassCastException from the lambda's
        // parameter cast marks that event class as rejected so it is skipped afterwards.
        Set<Class<?>> rejected = ConcurrentHashMap.newKeySet();
        add(new Listener(Event.class, null, EventPriority.NORMAL, false, event -> {
            if (rejected.contains(event.getClass())) {
                return;
            }
            try {
                @SuppressWarnings("unchecked") Consumer<Event> raw = (Consumer<Event>) consumer;
                raw.accept(event);
            } catch (ClassCastException e) {
                // the lambda's own cast of the event to its parameter type failed: not an event for this consumer
                if (e.getMessage() != null && e.getMessage().startsWith("class " + event.getClass().getName() + " cannot be cast")) {
                    rejected.add(event.getClass());
                } else {
                    throw e;
                }
            }
        }));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener listener : snapshot) {
            if (!listener.type.isInstance(event)) {
                continue;
            }
            if (listener.generic != null && event instanceof GenericEvent<?> generic
                    && !listener.generic.equals(generic.getGenericType())) {
                continue;
            }
            if (event.isCanceled() && !listener.receiveCanceled) {
                continue;
            }
            listener.handler.accept(event);
        }
        return event.isCanceled();
    }

    private synchronized void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(l -> l.priority)); // stable: registration order within a priority
    }

    private static Type genericFilter(Type param) {
        if (param instanceof ParameterizedType p && p.getRawType() instanceof Class<?> raw
                && GenericEvent.class.isAssignableFrom(raw)) {
            Type arg = p.getActualTypeArguments()[0];
            return arg instanceof ParameterizedType pa ? pa.getRawType() : arg instanceof Class<?> ? arg : null;
        }
        return null;
    }

    private static void invoke(Method method, Object instance, Event event) {
        try {
            method.invoke(instance, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) {
                throw r;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private record Listener(Class<? extends Event> type, Type generic, EventPriority priority, boolean receiveCanceled,
                            Consumer<Event> handler) {
    }
}
