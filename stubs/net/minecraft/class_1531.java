// Stand-in for Minecraft's ArmorStandEntity (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public class class_1531 extends class_1297 {
    public class_1531(class_1299<? extends class_1531> type, class_1937 world) {
        super(type, world);
    }
}
