// Stand-in for Minecraft's TagKey (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

/** Tags hold no entries here: every isIn check with a tag answers false. */
public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 id) {
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }
}
