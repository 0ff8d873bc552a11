// Stand-in for Minecraft's WorldAccess (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public interface class_1936 extends class_4538 {
    MinecraftServer method_8503();
}
