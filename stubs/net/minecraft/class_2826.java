// Stand-in for Minecraft's ChunkSection (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import java.util.Arrays;
import java.util.function.Predicate;

/** 16x16x16 block states; all air until a block is set. */
public class class_2826 {
    private class_2680[] states;
    private int nonAir;

    public boolean method_38292() {
        return this.nonAir == 0;
    }

    public boolean method_19523(Predicate<class_2680> predicate) {
        if (this.states == null) {
            return predicate.test(class_2246.field_10124.method_9564());
        }
        return Arrays.stream(this.states).distinct().anyMatch(predicate);
    }

    public class_2680 method_12254(int x, int y, int z) {
        return this.states == null ? class_2246.field_10124.method_9564() : this.states[index(x, y, z)];
    }

    /** Sets the state at local coordinates and answers the previous one. */
    public class_2680 setBlockState(int x, int y, int z, class_2680 state) {
        if (this.states == null) {
            this.states = new class_2680[4096];
            Arrays.fill(this.states, class_2246.field_10124.method_9564());
        }
        class_2680 previous = this.states[index(x, y, z)];
        this.states[index(x, y, z)] = state;
        this.nonAir += (state.method_26215() ? 0 : 1) - (previous.method_26215() ? 0 : 1);
        return previous;
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | x & 15;
    }
}
