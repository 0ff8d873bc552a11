// Stand-in for Minecraft's ServerCommandSource (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/** Who runs a command: a player, or the console (no player, named Server). Replies are printed with the name. */
public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer method_9211() {
        return this.server;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (this.player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return this.player;
    }

    public class_3222 method_44023() {
        return this.player;
    }

    public boolean method_43737() {
        return this.player != null;
    }

    public String getName() {
        return this.player == null ? "Server" : this.player.method_5477().getString();
    }

    /** The player's world, or the overworld for the console. */
    public class_3218 getWorld() {
        return this.player == null ? this.server.method_30002() : this.player.method_51469();
    }

    /**
     * broadcastToOps is ignored: the reply is only printed, while the game also tells operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        this.server.print("[" + getName() + "] " + feedback.get().getString());
    }

    public void method_9213(class_2561 message) {
        this.server.print("[" + getName() + "] error: " + message.getString());
    }
}
