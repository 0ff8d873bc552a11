// Stand-in for Minecraft's VehicleInventory (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public interface class_7265 extends class_1263 {
}
