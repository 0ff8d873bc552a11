// Stand-in for Minecraft's Hopper (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public interface class_2615 extends class_1263 {
    double method_11266();

    double method_11264();

    double method_11265();
}
