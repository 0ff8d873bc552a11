// Stand-in for Minecraft's VisibilityConfigurable (yarn name), written for this project's build and tests; not the
// game's code. GizmoDrawing's box returns it; the mod ignores it, so it has no members here.
package net.minecraft;

public class class_12178 {
}
