// Stand-in for Minecraft's ServerPlayerEntity (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Messages to the player are printed on the server's output with the player's name. */
public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public final class_3244 networkHandler;

    public class_3222(MinecraftServer server, class_3218 world, UUID uuid, String name) {
        super(world, uuid, name);
        this.server = server;
        this.networkHandler = new class_3244(this);
    }

    public class_3218 method_51469() {
        return (class_3218) method_73183();
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        this.server.print("[" + method_5477().getString() + "] " + (overlay ? "action bar: " : "message: ")
                + message.getString());
    }
}
