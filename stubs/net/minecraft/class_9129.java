// Stand-in for Minecraft's RegistryByteBuf (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public class class_9129 extends class_2540 {
    public class_9129() {
    }
}
