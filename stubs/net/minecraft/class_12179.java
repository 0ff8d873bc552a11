// Stand-in for Minecraft's DrawStyle (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

/** A drawing style; stroked gives outlines of one ARGB colour. */
public record class_12179(int strokeColor) {
    public static class_12179 method_75535(int argb) {
        return new class_12179(argb);
    }

    @Override
    public String toString() {
        return "DrawStyle[stroked 0x" + Integer.toHexString(this.strokeColor) + "]";
    }
}
