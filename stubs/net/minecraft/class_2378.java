// Stand-in for Minecraft's Registry (yarn name; a class here, an interface in the game), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public static <V, T extends V> T register(class_2378<V> registry, class_2960 id, T value) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    /** Null for a value that was never registered. */
    public class_2960 method_10221(T value) {
        return this.ids.get(value);
    }

    public boolean method_10250(class_2960 id) {
        return this.byId.containsKey(id);
    }

    /** Null for an id that is not registered. */
    public T get(class_2960 id) {
        return this.byId.get(id);
    }
}
