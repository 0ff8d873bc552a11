// Stand-in for Minecraft's ScheduledTickView (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public interface class_10225 {
    default void method_64310(class_2338 pos, class_2248 block, int delay) {
        method_64311(pos, block, delay, class_1953.NORMAL);
    }

    void method_64311(class_2338 pos, class_2248 block, int delay, class_1953 priority);
}
