// Stand-in for Minecraft's Inventory (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public interface class_1263 {
}
