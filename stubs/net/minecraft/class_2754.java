// Stand-in for Minecraft's EnumProperty (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import java.util.List;
import java.util.Locale;

public final class class_2754<T extends Enum<T>> extends class_2769<T> {
    private final List<T> values;

    private class_2754(String name, Class<T> type, List<T> values) {
        super(name, type);
        this.values = values;
    }

    @SafeVarargs
    public static <T extends Enum<T>> class_2754<T> of(String name, Class<T> type, T... values) {
        return new class_2754<>(name, type, List.of(values));
    }

    @Override
    public List<T> getValues() {
        return this.values;
    }

    @Override
    public String name(T value) {
        // Game uses asString, not the lowercased enum name.
        return value.name().toLowerCase(Locale.ROOT);
    }
}
