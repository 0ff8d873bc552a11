// Stand-in for Fabric API's EventFactory, written for this project's build and tests; not Fabric's code.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class EventFactory {
    private EventFactory() {
    }

    /**
     * An event whose invoker is rebuilt by {@code invokerFactory} from the listeners, in
     * registration order, each time one is added.
     */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new ArrayBackedEvent<>(type, invokerFactory);
    }

    private static final class ArrayBackedEvent<T> extends Event<T> {
        private final Class<? super T> type;
        private final Function<T[], T> invokerFactory;
        private final List<T> listeners = new ArrayList<>();

        ArrayBackedEvent(Class<? super T> type, Function<T[], T> invokerFactory) {
            this.type = type;
            this.invokerFactory = invokerFactory;
            this.invoker = invokerFactory.apply(listenerArray());
        }

        @Override
        public synchronized void register(T listener) {
            if (listener == null) {
                throw new NullPointerException("listener");
            }
            this.listeners.add(listener);
            this.invoker = this.invokerFactory.apply(listenerArray());
        }

        @SuppressWarnings("unchecked")
        private T[] listenerArray() {
            return this.listeners.toArray((T[]) Array.newInstance(this.type, 0));
        }
    }
}
