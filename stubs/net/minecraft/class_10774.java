// Stand-in for Minecraft's EntityCollisionHandler (yarn name), written for this project's build and tests; not the game's code.
// Empty here; the mod's mixins name it as a parameter.
package net.minecraft;

public interface class_10774 {
}
