// Stand-in for Minecraft's PacketDecoder (yarn name), written for this project's build and tests; not the game's code.
// decode keeps its yarn name.
package net.minecraft;

@FunctionalInterface
public interface class_9141<I, T> {
    T decode(I buf);
}
