// Stand-in for Minecraft's ServerPlayNetworkHandler (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public class class_3244 {
    public class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }
}
