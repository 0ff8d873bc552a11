// Stand-in for Minecraft's DefaultedRegistry (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

/** A registry that answers its default id for a value that was never registered. */
public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    @Override
    public class_2960 method_10221(T value) {
        class_2960 id = super.method_10221(value);
        return id == null ? this.defaultId : id;
    }
}
