// Stand-in for Minecraft's PlayerConfigEntry (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

import java.util.UUID;

public record class_11560(UUID id, String name) {
}
