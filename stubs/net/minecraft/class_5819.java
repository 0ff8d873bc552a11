// Stand-in for Minecraft's Random (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

public interface class_5819 {
    static class_5819 create() {
        return new class_5819() {
        };
    }
}
