// Stand-in for Fabric API: an event, a list of listeners and an invoker that calls them all.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> combiner) {
        // The combiner gets the live list, so listeners registered later are called too.
        this.invoker = combiner.apply(listeners);
    }

    /** Makes an event whose invoker the combiner builds over the (live) list of listeners. */
    public static <T> Event<T> create(Function<List<T>, T> combiner) {
        return new Event<>(combiner);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
