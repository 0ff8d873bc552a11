// Stand-in for Minecraft's FungusBlock (yarn name), written for this project's build and tests; not the game's code.
// A plain block here; the mod's mixins name it as their target.
package net.minecraft;

public class class_4771 extends class_2248 {
}
