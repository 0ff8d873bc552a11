// Stand-in for Minecraft's SaplingGenerator (yarn name), written for this project's build and tests; not the game's code.
// Empty here; the mod's mixins name it as their target or parameter.
package net.minecraft;

public class class_8813 {
}
