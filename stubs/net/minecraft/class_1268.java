// Stand-in for Minecraft's Hand (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

public enum class_1268 {
    MAIN_HAND,
    OFF_HAND
}
