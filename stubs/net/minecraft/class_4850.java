// Stand-in for Minecraft's TargetBlock (yarn name), written for this project's build and tests; not the game's code.
// A plain block here; the mod's mixins name it as their target.
package net.minecraft;

public class class_4850 extends class_2248 {
}
