// Stand-in for Minecraft's Property (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public Class<T> getType() {
        return this.type;
    }

    /** The allowed values; the first is the default of a new block. */
    public abstract List<T> getValues();

    public abstract String name(T value);

    public Optional<T> parse(String name) {
        return getValues().stream().filter(value -> name(value).equals(name)).findFirst();
    }

    @Override
    public String toString() {
        // The game also prints the class and values.
        return this.name;
    }
}
