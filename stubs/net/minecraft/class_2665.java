// Stand-in for Minecraft's PistonBlock (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public class class_2665 extends class_2318 {
    public static final class_2746 field_12191 = class_2746.of("extended");

    public class_2665() {
        super(field_10927, field_12191);
    }
}
