// Stand-in for Minecraft's DrawStyle (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft.world.debug.gizmo;

/** A drawing style; stroked gives outlines of one ARGB colour. */
public record DrawStyle(int strokeColor) {
    public static DrawStyle stroked(int argb) {
        return new DrawStyle(argb);
    }

    @Override
    public String toString() {
        return "DrawStyle[stroked 0x" + Integer.toHexString(this.strokeColor) + "]";
    }
}
