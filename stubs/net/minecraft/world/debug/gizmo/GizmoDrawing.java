// Stand-in for Minecraft's GizmoDrawing (yarn name), written for this project's build and tests; not the game's code.
// drawn and clear are the stand-in's own, so tests can read what a frame drew.
package net.minecraft.world.debug.gizmo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_238;

/** Records each box drawn until clear() starts the next frame. */
public final class GizmoDrawing {
    private static final List<Drawn> DRAWN = new ArrayList<>();

    private GizmoDrawing() {
    }

    public static synchronized void box(class_238 box, DrawStyle style) {
        DRAWN.add(new Drawn(box, style));
    }

    public static synchronized List<Drawn> drawn() {
        return List.copyOf(DRAWN);
    }

    public static synchronized void clear() {
        DRAWN.clear();
    }

    public record Drawn(class_238 box, DrawStyle style) {
    }
}
