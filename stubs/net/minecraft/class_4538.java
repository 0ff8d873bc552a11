// Stand-in for Minecraft's WorldView (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public interface class_4538 extends class_1922, class_5539 {
}
