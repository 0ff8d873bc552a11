// Stand-in for Minecraft's GizmoDrawing (yarn name), written for this project's build and tests; not the game's code.
// drawn and clear are the stand-in's own, so tests can read what a frame drew.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Records each box drawn until clear() starts the next frame. */
public final class class_12180 {
    private static final List<Drawn> DRAWN = new ArrayList<>();

    private class_12180() {
    }

    public static synchronized class_12178 method_75541(class_238 box, class_12179 style) {
        DRAWN.add(new Drawn(box, style));
        return new class_12178();
    }

    public static synchronized List<Drawn> drawn() {
        return List.copyOf(DRAWN);
    }

    public static synchronized void clear() {
        DRAWN.clear();
    }

    public record Drawn(class_238 box, class_12179 style) {
    }
}
