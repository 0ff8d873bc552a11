// Stand-in for Minecraft's HopperBlock (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public class class_2377 extends class_2248 {
    /** Down or sideways; a new hopper faces down. */
    public static final class_2754<class_2350> field_11129 = class_2754.of("facing", class_2350.class,
            class_2350.DOWN, class_2350.NORTH, class_2350.SOUTH, class_2350.WEST, class_2350.EAST);

    public class_2377() {
        super(field_11129);
    }
}
