// Stand-in for Minecraft's FacingBlock (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public abstract class class_2318 extends class_2248 {
    /** Facing any of the six directions; north first, so a new block faces north. */
    public static final class_2754<class_2350> field_10927 = class_2754.of("facing", class_2350.class,
            class_2350.NORTH, class_2350.EAST, class_2350.SOUTH, class_2350.WEST, class_2350.UP, class_2350.DOWN);

    protected class_2318(class_2769<?>... properties) {
        super(properties);
    }
}
