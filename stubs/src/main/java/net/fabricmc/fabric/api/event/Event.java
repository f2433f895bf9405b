// Stand-in for Fabric API's Event, for running the mod without the game.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Callbacks of one type; the invoker calls each of them in order. */
public final class Event<T> {
    private final List<T> callbacks = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(callbacks);
    }

    public void register(T callback) {
        callbacks.add(callback);
    }

    public T invoker() {
        return invoker;
    }

    /** Drops every callback; each start of the stand-in server begins with none. */
    public void clear() {
        callbacks.clear();
    }
}
