// Stand-in for Minecraft's ActionResult (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public interface class_1269 {
    /**
     * Only PASS and FAIL exist here.
     */
    class_9859 field_5811 = new class_9859();
    class_9857 field_5814 = new class_9857();

    /** Pass. */
    record class_9859() implements class_1269 {
        @Override
        public String toString() {
            return "PASS";
        }
    }

    /** Fail. */
    record class_9857() implements class_1269 {
        @Override
        public String toString() {
            return "FAIL";
        }
    }
}
