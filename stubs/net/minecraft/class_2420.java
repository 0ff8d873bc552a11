// Stand-in for Minecraft's MushroomPlantBlock (yarn name), written for this project's build and tests; not the game's code.
// A plain block here; the mod's mixins name it as their target.
package net.minecraft;

public class class_2420 extends class_2248 {
}
