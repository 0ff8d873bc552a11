// Stand-in for Minecraft's EndermanEntity (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public class class_1560 extends class_1297 {
    private class_2680 carriedBlock;

    public class_1560(class_1299<? extends class_1560> type, class_1937 world) {
        super(type, world);
    }

    public void method_7032(class_2680 state) {
        this.carriedBlock = state;
    }

    /** PlaceBlockGoal; the mod's mixin names it as its target. */
    static class class_1561 {
    }
}
