package com.calmelio;

import net.minecraft.class_11560;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side operator checks for protection commands.
 */
public final class ProtectionPermissions {
    private ProtectionPermissions() {
    }

    /** True only for a player command source whose player is an operator. */
    public static boolean isOperator(class_2168 source) {
        // Console and command-block sources have no player and are never treated as operators.
        class_3222 player = source.method_44023();
        return player != null && isOperator(source.method_9211(), player);
    }

    /** Check the server's operator list for this player. */
    public static boolean isOperator(MinecraftServer server, class_3222 player) {
        return server.method_3760().method_14569(new class_11560(player.method_5667(), player.method_5477().getString()));
    }
}
