// Stand-in for Minecraft's HeightLimitView (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public interface class_5539 {
    int method_31607();

    int method_31600();

    /** The section Y coordinate of the section at this index (index 0 is the lowest). */
    default int method_31604(int index) {
        return (method_31607() >> 4) + index;
    }
}
