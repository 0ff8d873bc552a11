// Stand-in for Minecraft's CustomPayload (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    /** Id. */
    record class_9154<T extends class_8710>(class_2960 id) {
    }
}
