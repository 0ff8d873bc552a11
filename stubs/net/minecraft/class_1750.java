// Stand-in for Minecraft's ItemPlacementContext (yarn name), written for this project's build and tests; not the game's code.
// Its constructor is the stand-in's own.
package net.minecraft;

public class class_1750 {
    private final class_1657 player;
    private final class_1937 world;
    private final class_2338 pos;

    public class_1750(class_1657 player, class_1937 world, class_2338 pos) {
        this.player = player;
        this.world = world;
        this.pos = pos;
    }

    public class_1657 method_8036() {
        return this.player;
    }

    public class_2338 method_8037() {
        return this.pos;
    }

    public class_1937 method_8045() {
        return this.world;
    }
}
