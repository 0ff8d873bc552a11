// Stand-in for Minecraft's BlockEntity (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

public class class_2586 {
    private final class_2591<?> type;
    private final class_2338 pos;
    private class_1937 world;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.pos = pos;
    }

    public class_2591<?> method_11017() {
        return this.type;
    }

    public class_1937 method_10997() {
        return this.world;
    }

    public class_2338 method_11016() {
        return this.pos;
    }

    public void setWorld(class_1937 world) {
        this.world = world;
    }
}
