// Stand-in for Minecraft's DebugDataStore (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public class class_12021 {
}
