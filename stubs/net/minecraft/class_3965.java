// Stand-in for Minecraft's BlockHitResult (yarn name), written for this project's build and tests; not the game's code.
// Its constructor is the stand-in's own (the game's also takes the exact hit point).
package net.minecraft;

public class class_3965 {
    private final class_2338 pos;
    /**
     * The side is dropped here; the game's hit result keeps it and returns it from getSide.
     */
    public class_3965(class_2338 pos, class_2350 side) {
        this.pos = pos;
    }

    public class_2338 method_17777() {
        return this.pos;
    }
}
