// Stand-in for Minecraft's FarmlandBlock (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public class class_2344 extends class_2248 {
    /** Trampled farmland turns to dirt. */
    public static void method_10125(class_1297 entity, class_2680 state, class_1937 world, class_2338 pos) {
        // The entity is ignored: nothing is pushed up and no game event fires, unlike the game.
        world.method_8652(pos, class_2248.method_9510(class_2246.DIRT.method_9564(), world, pos), 3);
    }
}
