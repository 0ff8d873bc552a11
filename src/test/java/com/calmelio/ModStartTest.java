package com.calmelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModStartTest {
    /**
     * Static and shared by every test, so start() must overwrite or delete any config an earlier
     * test left behind.
     */
    @TempDir
    static Path runDir;
    private ServerConsole console;

    private Path config() {
        return runDir.resolve("config/server-build-protector.json");
    }

    /** Writes the config (or removes it when null) and starts the server. */
    private ServerConsole start(String json) throws Exception {
        Files.createDirectories(config().getParent());
        // Null removes the config, so the mod writes a fresh one on start.
        if (json == null) {
            Files.deleteIfExists(config());
        } else {
            Files.writeString(config(), json);
        }
        console = new ServerConsole(runDir).start();
        return console;
    }

    private JsonObject saved() throws Exception {
        return JsonParser.parseString(Files.readString(config())).getAsJsonObject();
    }

    @AfterEach
    void stop() {
        if (console != null) {
            console.stop();
        }
    }

    // Job 1: a first start creates the config, documenting every option it holds.
    @Test
    void firstStartCreatesDocumentedConfig() throws Exception {
        start(null);
        JsonObject json = saved();
        JsonObject doc = json.getAsJsonObject("documentation");
        // Once the documentation block itself is removed, the option keys must match the
        // documented keys exactly.
        json.remove("documentation");
        assertEquals(json.keySet(), doc.keySet());
        assertEquals("same_owner", json.get("externalItemTransferPolicy").getAsString());
    }

    // Job 1: choices are saved back normalised and a stale documentation block is rewritten.
    @Test
    void startNormalisesChoicesAndRewritesDocumentation() throws Exception {
        // Upper case in the file must be saved back as lower case.
        start("{\"externalItemTransferPolicy\": \"DENY_ALL\", \"documentation\": {\"old\": \"stale\"}}");
        JsonObject json = saved();
        assertEquals("deny_all", json.get("externalItemTransferPolicy").getAsString());
        JsonObject doc = json.getAsJsonObject("documentation");
        assertTrue(doc.has("externalItemTransferPolicy") && !doc.has("old"), doc.toString());
    }

    // Job 1: a malformed file or a bad limit stops the start and is not overwritten.
    @Test
    void badConfigStopsStart() throws Exception {
        // Covers a syntax error and a limit of 0 for maxHorizontalAxisBlocks.
        for (String bad : List.of("{ bad", "{\"maxHorizontalAxisBlocks\": 0}")) {
            assertThrows(IllegalStateException.class, () -> start(bad));
            // A refused config must stay exactly as written.
            assertEquals(bad, Files.readString(config()));
        }
    }

    // Job 3: /protect alone prints the usage.
    @Test
    void protectAlonePrintsUsage() throws Exception {
        assertTrue(start(null).last("Alice /protect").contains("Usage: /protect x1 y1 z1 x2 y2 z2"));
    }

    // Job 5: /protect disable maps short names and saves to the config; refuses malformed, unloaded
    // and already disabled dimensions and non-operator players; the console and operators may use it.
    @Test
    void disableDimension() throws Exception {
        start(null);
        // "end" maps to minecraft:the_end. Disabling it a second time is reported as already
        // disabled.
        assertTrue(console.last("/protect disable end").contains("Disabled new protection creation in minecraft:the_end"));
        assertTrue(console.last("/protect disable end").contains("already disabled in dimension minecraft:the_end"));
        assertTrue(console.last("/protect disable mymod:mining").contains("mymod:mining is not loaded"));
        assertTrue(console.last("/protect disable Bad Id").contains("error: Use overworld, nether, end"));
        // Bob is not an operator, so he gets an error and nothing is disabled.
        String refused = console.last("Bob /protect disable nether");
        assertTrue(refused.startsWith("[Bob] error:") && !refused.contains("Disabled"), refused);
        assertTrue(console.last("/op Carol", "Carol /protect disable minecraft:the_nether").contains("Disabled"));
        // Both disabled dimensions are saved under dimensionDenylist.
        assertEquals("[\"minecraft:the_end\",\"minecraft:the_nether\"]", saved().get("dimensionDenylist").toString());
    }
}
