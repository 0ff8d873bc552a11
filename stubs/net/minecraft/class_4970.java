// Stand-in for Minecraft's AbstractBlock (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import java.util.Map;

public abstract class class_4970 {
    protected boolean canPlaceAt(class_2680 state, class_4538 world, class_2338 pos) {
        return true;
    }

    /** A queued block event runs; true when it did something. */
    protected boolean method_9592(class_2680 state, class_1937 world, class_2338 pos, int type, int data) {
        return false;
    }

    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    /** AbstractBlockState. */
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
            super(block, entries);
        }

        public class_2248 method_26204() {
            return this.owner;
        }

        public boolean method_27852(class_2248 block) {
            return this.owner == block;
        }

        /**
         * Always false in this stub; in the game it tells whether the block is in the tag.
         */
        public boolean method_26164(class_6862<class_2248> tag) {
            return false;
        }

        public boolean method_26215() {
            return this.owner.air;
        }

        public boolean method_45474() {
            return this.owner.replaceable;
        }

        public boolean method_26184(class_4538 world, class_2338 pos) {
            return this.owner.canPlaceAt((class_2680) this, world, pos);
        }
    }
}
