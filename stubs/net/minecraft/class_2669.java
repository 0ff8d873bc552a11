// Stand-in for Minecraft's PistonBlockEntity (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

/** The block entity of a moving piston block: the state it carries. */
public class class_2669 extends class_2586 {
    private final class_2680 pushedBlock;

    public class_2669(class_2338 pos, class_2680 state, class_2680 pushedBlock) {
        super(class_2591.PISTON, pos, state);
        this.pushedBlock = pushedBlock;
    }

    public class_2680 method_11495() {
        return this.pushedBlock;
    }

    /** Ends the move at once: the carried block takes the moving block's place. */
    public void method_11513() {
        class_1937 world = method_10997();
        if (world != null && world.method_8320(method_11016()).method_27852(class_2246.field_10008)) {
            world.method_8544(method_11016());
            // Unlike the game, no neighbor update or waterlogged handling follows.
            world.method_8652(method_11016(), class_2248.method_9510(this.pushedBlock, world, method_11016()), 3);
        }
    }
}
