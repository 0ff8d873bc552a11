// Stand-in for Minecraft's NamedScreenHandlerFactory (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public interface class_3908 {
}
