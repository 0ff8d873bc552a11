// Stand-in for Minecraft's MinecraftClient (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

/** One client per JVM; its world (field_1687) is null until something sets it. */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_638 field_1687;

    public static class_310 method_1551() {
        return INSTANCE;
    }
}
