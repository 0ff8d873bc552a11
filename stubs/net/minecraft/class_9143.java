// Stand-in for Minecraft's ValueFirstEncoder (yarn name), written for this project's build and tests; not the game's code.
// encode keeps its yarn name.
package net.minecraft;

@FunctionalInterface
public interface class_9143<O, T> {
    void encode(T value, O buf);
}
