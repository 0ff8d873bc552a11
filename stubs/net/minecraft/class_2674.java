// Stand-in for Minecraft's PistonHandler (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Plans one piston move along a straight line: an extension pushes the line of blocks in front of
 * the piston (at most 12; a replaceable block ends the line and breaks), a sticky retraction pulls
 * the one block two steps in front. Air, piston parts, extended pistons, obsidian and blocks with
 * a block entity cannot move; a sticky piston that cannot pull retracts alone.
 */
public class class_2674 {
    private static final int MAX_MOVED = 12;

    private final class_1937 field_12249;
    private final class_2338 field_12250;
    private final class_2350 field_12248;
    private final boolean extending;
    private final class_2350 motionDirection;
    private final class_2338 posTo;
    private final List<class_2338> movedBlocks = new ArrayList<>();
    private final List<class_2338> brokenBlocks = new ArrayList<>();

    public class_2674(class_1937 world, class_2338 pos, class_2350 direction, boolean extending) {
        this.field_12249 = world;
        this.field_12250 = pos;
        this.field_12248 = direction;
        this.extending = extending;
        this.motionDirection = extending ? direction : direction.getOpposite();
        this.posTo = extending ? pos.method_10093(direction) : pos.method_10093(direction).method_10093(direction);
    }

    /**
     * Unlike the game, there is no slime or honey sticking and no height limit check.
     */
    public boolean method_11537() {
        this.movedBlocks.clear();
        this.brokenBlocks.clear();
        class_2338 pos = this.posTo;
        while (true) {
            class_2680 state = this.field_12249.method_8320(pos);
            if (state.method_26215()) {
                return true;
            }
            if (!this.extending) {
                // A sticky piston pulls one movable block, or retracts alone.
                if (!state.method_45474() && movable(pos, state)) {
                    this.movedBlocks.add(pos);
                }
                return true;
            }
            if (state.method_45474()) {
                this.brokenBlocks.add(pos);
                return true;
            }
            if (!movable(pos, state)) {
                return false;
            }
            this.movedBlocks.add(pos);
            if (this.movedBlocks.size() > MAX_MOVED) {
                return false;
            }
            pos = pos.method_10093(this.motionDirection);
        }
    }

    /**
     * Only obsidian and block entities refuse here; the game also consults each block's piston
     * behavior.
     */
    private boolean movable(class_2338 pos, class_2680 state) {
        if (state.method_27852(class_2246.field_10008) || state.method_27852(class_2246.field_10379)
                || state.method_27852(class_2246.OBSIDIAN) || this.field_12249.method_8321(pos) != null) {
            return false;
        }
        boolean piston = state.method_27852(class_2246.field_10560) || state.method_27852(class_2246.field_10615);
        return !piston || !state.method_11654(class_2665.field_12191);
    }

    public List<class_2338> method_11541() {
        return this.movedBlocks;
    }

    public List<class_2338> method_11536() {
        return this.brokenBlocks;
    }

    public class_2350 method_35299() {
        return this.motionDirection;
    }
}
