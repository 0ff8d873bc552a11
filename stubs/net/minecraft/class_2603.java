// Stand-in for Minecraft's DaylightDetectorBlockEntity (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public class class_2603 extends class_2586 {
    public class_2603(class_2338 pos, class_2680 state) {
        super(class_2591.DAYLIGHT_DETECTOR, pos, state);
    }
}
