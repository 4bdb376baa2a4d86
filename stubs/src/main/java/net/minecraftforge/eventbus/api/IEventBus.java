// Stand-in for Forge's IEventBus (not served by any registry here).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object: its instance @SubscribeEvent methods; a Class: its static ones. */
    void register(Object target);

    /** The event type of a lambda is not recoverable: the consumer gets every event its parameter accepts. */
    <T extends Event> void addListener(Consumer<T> consumer);

    boolean post(Event event);
}
