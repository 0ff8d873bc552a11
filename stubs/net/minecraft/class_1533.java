// Stand-in for Minecraft's ItemFrameEntity (yarn name; glow item frames use it too here), written for this project's build and tests; not the game's code.
package net.minecraft;

public class class_1533 extends class_1297 {
    public class_1533(class_1299<? extends class_1533> type, class_1937 world) {
        super(type, world);
    }
}
