// Stand-in for Minecraft's ItemEntity (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public class class_1542 extends class_1297 {
    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }
}
