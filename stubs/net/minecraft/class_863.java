// Stand-in for Minecraft's DebugRenderer (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_863 {
    /** The renderers drawn each frame (the list is public here so tests can reach it). */
    public final List<class_864> field_63588 = new ArrayList<>();

    /** Fills the renderer list; the stand-in has no vanilla renderers, so it only empties it. */
    public void method_74928() {
        this.field_63588.clear();
    }

    /** Renderer. */
    public interface class_864 {
        void method_23109(double cameraX, double cameraY, double cameraZ, class_12021 store, class_4604 frustum,
                          float tickProgress);
    }
}
