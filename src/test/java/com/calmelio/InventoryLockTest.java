package com.calmelio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 12: container and entity locks, through CalmeLio's use and attack callbacks on the console. */
class InventoryLockTest {
    @TempDir
    static Path runDir;

    // Bob is refused with the action-bar message at Alice's chest, armor stand (hit), item frame,
    // chest minecart and a safe-listed id that holds an inventory, until Alice trusts him; a Lootr
    // chest, the ender chest, a per-player id and a safe-listed screen stay open all along.
    @Test
    void strangersAreRefusedUntilTrustedWhileOpenContainersStayOpen() throws Exception {
        Files.createDirectories(runDir.resolve("config"));
        // examplemod:crate is safe-listed but holds a container, so it stays locked.
        // examplemod:waystone only opens a screen, so it stays open.
        Files.writeString(runDir.resolve("config/server-build-protector.json"),
                "{\"additionalPerPlayerContainerIds\": [\"examplemod:personal_vault\"],"
                + " \"additionalSafeInteractionBlockIds\": [\"examplemod:waystone\", \"examplemod:crate\"]}");
        ServerConsole console = new ServerConsole(runDir).start();
        try {
            // Alice claims x and z from 0 to 8 and y from 60 to 70. Every block and entity below
            // lies inside that claim.
            console.run("join Alice", "join Bob", "Alice /protect 0 60 0 8 70 8",
                    "/setblock 1 64 1 minecraft:chest", "/setblock 2 64 1 lootr:lootr_chest container",
                    "/setblock 3 64 1 minecraft:ender_chest", "/setblock 4 64 1 examplemod:personal_vault container",
                    "/setblock 5 64 1 examplemod:waystone screen", "/setblock 6 64 1 examplemod:crate container");
            // The armor stand is attacked rather than used, so the attack callback is tested too.
            List<String> locked = List.of("use Bob 1 64 1", "use Bob 6 64 1",
                    "attack Bob entity " + summon(console, "minecraft:armor_stand 2 64 2"),
                    "use Bob entity " + summon(console, "minecraft:item_frame 3 64 3"),
                    "use Bob entity " + summon(console, "minecraft:chest_minecart 4 64 4"));
            for (String line : locked) {
                String out = String.join("\n", console.run(line));
                assertTrue(out.contains("[Bob] action bar: This area is protected by Alice.")
                        && out.contains("was refused"), out);
            }
            // These are the Lootr chest, the ender chest, the per-player vault and the screen-only
            // waystone.
            for (String line : List.of("use Bob 2 64 1", "use Bob 3 64 1", "use Bob 4 64 1", "use Bob 5 64 1")) {
                assertFalse(String.join("\n", console.run(line)).contains("refused"), line);
            }
            console.run("Alice /trust Bob");
            // After the trust the same lines must pass, which shows the refusals came from the
            // claim.
            for (String line : locked) {
                assertFalse(String.join("\n", console.run(line)).contains("refused"), line);
            }
        } finally {
            console.stop();
        }
    }

    /** The number /summon prints for the new entity. */
    private static String summon(ServerConsole console, String what) {
        String line = console.last("/summon " + what);
        // Takes the last space-separated word of the reply as the entity number.
        return line.substring(line.lastIndexOf(' ') + 1);
    }
}
