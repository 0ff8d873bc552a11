// Stand-in for Minecraft's PlayerEntity (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 extends class_1297 {
    private final String name;

    protected class_1657(class_1937 world, UUID uuid, String name) {
        super(class_1299.PLAYER, world);
        this.uuid = uuid;
        this.name = name;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(this.name);
    }

    /** A chat message to this player, or with overlay true an action bar message. */
    public void method_7353(class_2561 message, boolean overlay) {
    }
}
