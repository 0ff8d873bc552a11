// Stand-in for Minecraft's TickPriority (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

public enum class_1953 {
    NORMAL
}
