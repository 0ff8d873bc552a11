// Stand-in for Minecraft's Block (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** A block with the given properties; its default state takes each property's first value. */
public class class_2248 extends class_4970 {
    private final List<class_2769<?>> properties;
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();
    private final class_2680 defaultState;
    boolean air;
    boolean replaceable;
    private Supplier<class_2591<?>> blockEntityType;

    public class_2248(class_2769<?>... properties) {
        this.properties = List.of(properties);
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> property : properties) {
            values.put(property, property.getValues().get(0));
        }
        this.defaultState = state(values);
    }

    public final class_2680 method_9564() {
        return this.defaultState;
    }

    public List<class_2769<?>> getProperties() {
        return this.properties;
    }

    /** The state is kept as it is: neighbours do not change it here. */
    public static class_2680 method_9510(class_2680 state, class_1936 world, class_2338 pos) {
        return state;
    }

    /** The block entity a newly placed state of this block gets, or null. */
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return this.blockEntityType == null ? null : this.blockEntityType.get().instantiate(pos, state);
    }

    /** Stand-in setting: states of this block get a block entity of this type. */
    public class_2248 withBlockEntity(Supplier<class_2591<?>> type) {
        this.blockEntityType = type;
        return this;
    }

    class_2248 air() {
        this.air = true;
        return replaceable();
    }

    class_2248 replaceable() {
        this.replaceable = true;
        return this;
    }

    class_2680 state(Map<class_2769<?>, Comparable<?>> values) {
        return this.states.computeIfAbsent(new LinkedHashMap<>(values),
                key -> new class_2680(this, Collections.unmodifiableMap(key)));
    }
}
