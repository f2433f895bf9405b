// Stand-in for Cobblemon's event observables, for running the mod without the game.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.Priority;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Subscribers of one event, called by priority (higher first) when it is posted. */
public final class CobblemonEvent<T> {
    private final List<Subscriber<T>> subscribers = new ArrayList<>();

    public void subscribe(Priority priority, Function1<T, Unit> handler) {
        subscribers.add(new Subscriber<>(priority, handler));
        subscribers.sort(Comparator.comparing((Subscriber<T> subscriber) -> subscriber.priority()).reversed());
    }

    public void post(T event) {
        for (Subscriber<T> subscriber : List.copyOf(subscribers)) {
            subscriber.handler().invoke(event);
        }
    }

    /** Drops every subscriber; each start of the stand-in server begins with none. */
    public void clear() {
        subscribers.clear();
    }

    private record Subscriber<T>(Priority priority, Function1<T, Unit> handler) {
    }
}
