package com.calmelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ProtectionStore.load as the server starts: no file means no claims, a bad file stops the start. */
class ProtectionStoreLoadTest {
    /**
     * Each test starts its own console in this folder, so the claims file lies at the same path
     * every time.
     */
    @TempDir
    static Path runDir;

    Path file() {
        return runDir.resolve("world/server-build-protector-protections.json");
    }

    // A missing claims file is a fresh world: the start goes on with no claims.
    @Test
    void missingFileGivesNoClaims() throws Exception {
        Files.deleteIfExists(file());
        ServerConsole console = new ServerConsole(runDir).start();
        try {
            assertEquals("[Alice] You own 0 protection(s). Trusted players: none", console.last("Alice /protect list"));
        } finally {
            console.stop();
        }
    }

    // Fail closed: each unusable file stops the start, loads no store and is left as it was.
    @Test
    void badFileStopsTheStart() throws Exception {
        Files.createDirectories(file().getParent());
        // Truncated JSON, an empty file, formatVersion 2, null regions, and a region missing most
        // of its fields.
        for (String text : List.of("{\"regions\": [", "", "{\"formatVersion\": 2}", "{\"regions\": null}",
                "{\"regions\": [{\"id\": \"a\", \"ownerId\": \"00000000-0000-0000-0000-00000000000a\","
                        + " \"dimension\": \"minecraft:overworld\"}]}")) {
            Files.writeString(file(), text);
            // The start's cause must name the claims file by its full path.
            Throwable cause = assertThrows(IllegalStateException.class, () -> new ServerConsole(runDir).start()).getCause();
            assertTrue(cause.getMessage().contains(file().toString()), text + " -> " + cause);
            // A failed start leaves no store loaded.
            assertTrue(ProtectionStore.current().isEmpty(), text);
            // The file must keep its exact text; a failed load does not rewrite it.
            assertEquals(text, Files.readString(file()));
        }
    }
}
