// Stand-in for Minecraft's BooleanProperty (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import java.util.List;

public final class class_2746 extends class_2769<Boolean> {
    private class_2746(String name) {
        super(name, Boolean.class);
    }

    public static class_2746 of(String name) {
        return new class_2746(name);
    }

    @Override
    public List<Boolean> getValues() {
        // The game lists true first.
        return List.of(false, true);
    }

    @Override
    public String name(Boolean value) {
        return value.toString();
    }
}
