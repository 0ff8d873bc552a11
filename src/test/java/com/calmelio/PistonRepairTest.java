package com.calmelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Both tests share one console; repairpistons works near the origin and the saved blocks lie from
 * x 160 on, so neither test touches the other's blocks.
 */
class PistonRepairTest {
    @TempDir
    static Path runDir;
    static ServerConsole console;

    @BeforeAll
    static void start() throws Exception {
        // Saved stuck blocks in chunks 10..18, 10 that nothing has loaded yet: chunk 10 holds one of
        // each kind, and a piston that can only be retracted once the moving block in front is gone.
        StringBuilder world = new StringBuilder("""
                minecraft:overworld 160 64 160 minecraft:moving_piston carrying minecraft:stone
                minecraft:overworld 162 64 160 minecraft:piston_head[facing=up]
                minecraft:overworld 163 64 160 minecraft:sticky_piston[facing=up,extended=true]
                minecraft:overworld 163 65 160 minecraft:moving_piston
                """);
        // With chunk 10 this makes nine queued chunks; at eight a tick, chunk 18 waits for the
        // second tick.
        for (int chunk = 11; chunk <= 18; chunk++) {
            // chunk * 16 is the chunk's first column: chunk 17 gives x 272, chunk 18 gives x 288.
            world.append("minecraft:overworld ").append(chunk * 16).append(" 64 160 minecraft:moving_piston\n");
        }
        Files.createDirectories(runDir.resolve("world"));
        // The file is written before start so these blocks already exist when the world is opened.
        Files.writeString(runDir.resolve("world/stand-in-world.txt"), world);
        console = new ServerConsole(runDir).start();
    }

    @AfterAll
    static void stop() {
        console.stop();
    }

    static String at(int x, int y, int z) {
        return console.server().method_30002().method_8320(new class_2338(x, y, z)).toString();
    }

    // Job 10: an operator's /protect repairpistons mends each kind of stuck block within the
    // 10-block sphere around them and counts them; a non-operator has no such command.
    @Test
    void operatorRepairsStuckPistonsAround() {
        console.run("join Alice", "/op Alice",
                "Alice /setblock 1 64 1 minecraft:moving_piston carrying minecraft:stone",
                "Alice /setblock 6 72 0 minecraft:moving_piston",
                "Alice /setblock 3 64 1 minecraft:piston_head[facing=up]",
                "Alice /setblock 4 64 1 minecraft:piston[facing=up,extended=true]",
                "Alice /setblock 5 64 1 minecraft:piston[facing=up,extended=true]",
                "Alice /setblock 5 65 1 minecraft:piston_head[facing=up]",
                "Alice /setblock 8 64 7 minecraft:moving_piston");
        // The four are the blocks asserted changed below; the head in front of its piston and the
        // block at (8, 64, 7) are not counted.
        assertEquals("[Alice] Repaired 4 stuck piston block(s) within 10 blocks.",
                console.last("Alice /protect repairpistons"));
        assertEquals("minecraft:stone", at(1, 64, 1));
        assertEquals("minecraft:air", at(6, 72, 0));
        assertEquals("minecraft:air", at(3, 64, 1));
        assertEquals("minecraft:piston[facing=up,extended=false]", at(4, 64, 1));
        // A head in front of its piston stays; a corner of the cube outside the sphere is left.
        assertEquals("minecraft:piston[facing=up,extended=true]", at(5, 64, 1));
        assertEquals("minecraft:piston_head[facing=up]", at(5, 65, 1));
        assertEquals("minecraft:moving_piston[facing=north]", at(8, 64, 7));
        // Without the operator branch the word lands where a coordinate is expected, so Bob gets a
        // parse error.
        assertTrue(console.last("Bob /protect repairpistons").contains("error: Expected integer"));
    }

    // Job 11: stuck blocks in a chunk are repaired on the tick after it loads (both passes), at
    // most eight queued chunks a tick.
    @Test
    void repairsChunksOnTheTickAfterTheyLoad() {
        // A tick before loading, so the chunks loaded below are the only ones queued.
        console.run("tick");
        class_3218 world = console.server().method_30002();
        for (int chunk = 10; chunk <= 18; chunk++) {
            world.getChunk(chunk, 10);
        }
        // Loading alone repairs nothing; the repair waits for the next tick.
        assertEquals("minecraft:moving_piston[facing=north]", at(160, 64, 160));
        console.run("tick");
        assertEquals("minecraft:stone", at(160, 64, 160));
        assertEquals("minecraft:air", at(162, 64, 160));
        assertEquals("minecraft:air", at(163, 65, 160));
        // The sticky piston retracts only because the moving block above it at y 65 was removed in
        // the same tick.
        assertEquals("minecraft:sticky_piston[facing=up,extended=false]", at(163, 64, 160));
        assertEquals("minecraft:air", at(17 * 16, 64, 160));
        assertEquals("minecraft:moving_piston[facing=north]", at(18 * 16, 64, 160));
        console.run("tick");
        assertEquals("minecraft:air", at(18 * 16, 64, 160));
    }
}
