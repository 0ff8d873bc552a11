// Stand-in for Minecraft's DispenserBlock (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public class class_2315 extends class_2248 {
    public static final class_2754<class_2350> field_10918 = class_2318.field_10927;

    public class_2315() {
        super(field_10918);
    }
}
