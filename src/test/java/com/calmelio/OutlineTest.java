package com.calmelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calmelio.client.ProtectionDebugRenderer;
import com.calmelio.network.ProtectionSnapshotPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_12021;
import net.minecraft.class_12180;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_310;
import net.minecraft.class_4604;
import net.minecraft.class_638;
import net.minecraft.class_9129;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OutlineTest {
    @TempDir
    static Path runDir;
    private ServerConsole console;

    /** Starts with no claims and the given outlineVisibility. */
    private void start(String visibility) throws Exception {
        Files.createDirectories(runDir.resolve("config"));
        Files.writeString(runDir.resolve("config/server-build-protector.json"),
                "{\"outlineVisibility\":\"" + visibility + "\"}");
        // Deleting the saved claims makes every start begin with no claims, even after an earlier
        // test saved some.
        Files.deleteIfExists(runDir.resolve("world/server-build-protector-protections.json"));
        console = new ServerConsole(runDir).start();
    }

    @AfterEach
    void stop() {
        if (console != null) {
            console.stop();
        }
    }

    /** The boxes one frame of the client's renderer draws in the overworld. */
    private static List<class_12180.Drawn> frame() {
        // The renderer draws for the client's current world; with the overworld set here, nether
        // claims must not show up in frame().
        class_310.method_1551().field_1687 = new class_638(class_1937.OVERWORLD);
        class_12180.clear();
        new ProtectionDebugRenderer().method_23109(0, 0, 0, new class_12021(), new class_4604(), 0f);
        return class_12180.drawn();
    }

    /** The last snapshot the player's client printed in these lines, or "" when none. */
    private static String received(List<String> lines, String player) {
        return lines.stream().filter(l -> l.startsWith("[" + player + "'s client] received"))
                .reduce("", (a, b) -> b);
    }

    // Job 13: a claim made by command reaches the mod's client and is drawn min..max+1 in its own
    // dimension only; a client without the mod gets nothing; a removal reaches the client again.
    @Test
    void claimByCommandIsDrawnByTheClientRenderer() throws Exception {
        start("all");
        List<String> out = console.run("join Alice mod", "join Bob",
                "/tp Alice 0 64 0 minecraft:the_nether", "Alice /protect 0 60 0 1 61 1",
                "/tp Alice 0 64 0 minecraft:overworld", "Alice /protect 0 60 0 4 64 4");
        // Bob joined without "mod", so no snapshot may reach him even though outlineVisibility is
        // all.
        assertEquals("", received(out, "Bob"));
        assertTrue(received(out, "Alice").contains("the_nether"));
        List<class_12180.Drawn> drawn = frame();
        assertEquals(1, drawn.size());
        // The claim (0, 60, 0) to (4, 64, 4) is drawn (0, 60, 0) to (5, 65, 5): each max plus one,
        // so the outline encloses the last block.
        assertEquals(new class_238(0, 60, 0, 5, 65, 5), drawn.get(0).box());

        String removed = received(console.run("Alice /unprotect"), "Alice");
        // The snapshot after the removal still holds the nether claim but no longer the overworld
        // one with maxX=4.
        assertTrue(removed.contains("the_nether") && !removed.contains("maxX=4"), removed);
        assertEquals(List.of(), frame());
    }

    // outlineVisibility: own_and_trusted gives each client only the claims it may access (own,
    // trusted by the owner); disabled sends every client an empty snapshot.
    @Test
    void outlineVisibilityFiltersEachClientsSnapshot() throws Exception {
        start("own_and_trusted");
        List<String> out = console.run("join Carol mod", "join Dave mod", "join Erin mod",
                "Carol /protect 100 60 100 102 62 102", "Dave /protect 120 60 120 122 62 122",
                "Carol /trust Dave");
        String carol = received(out, "Carol");
        String dave = received(out, "Dave");
        assertTrue(carol.contains("ownerName=Carol") && !carol.contains("ownerName=Dave"), carol);
        assertTrue(dave.contains("ownerName=Carol") && dave.contains("ownerName=Dave"), dave);
        // Erin owns nothing and nobody trusts her, so her snapshot is empty.
        assertTrue(received(out, "Erin").endsWith("regions=[]]"), received(out, "Erin"));

        Files.writeString(runDir.resolve("config/server-build-protector.json"),
                "{\"outlineVisibility\":\"disabled\"}");
        // Rewriting the file alone changes nothing; load() must reread it before the next snapshot
        // honours disabled.
        ProtectionConfig.load();
        out = console.run("Erin /protect 140 60 140 141 61 141");
        for (String player : List.of("Carol", "Dave", "Erin")) {
            assertTrue(received(out, player).endsWith("regions=[]]"), received(out, player));
        }
    }

    // The payload's read refuses a negative or oversized region count before allocating.
    @Test
    void readRefusesNegativeOrOversizedCount() {
        // One count on each side of the accepted range, below zero and just above it.
        for (int count : new int[] {-1, 100_001}) {
            class_9129 buffer = new class_9129();
            // Only the count is written, so the read must throw before it tries to read any region
            // from the empty rest.
            buffer.method_10804(count);
            assertTrue(assertThrows(IllegalArgumentException.class,
                    () -> ProtectionSnapshotPayload.CODEC.decode(buffer)).getMessage().contains("count: " + count));
        }
    }
}
