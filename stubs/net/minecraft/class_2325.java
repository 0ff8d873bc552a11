// Stand-in for Minecraft's DropperBlock (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public class class_2325 extends class_2315 {
}
