// Stand-in for Minecraft's Registries (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_2960.method_60655("minecraft", "air"));
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>(class_2960.method_60655("minecraft", "pig"));
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>();

    static {
        // Fill the registries whichever class is touched first.
        Object[] filled = {class_2246.field_10124, class_2591.CHEST, class_1299.PLAYER};
    }

    private class_7923() {
    }
}
