/*
 * Runs the claim, list, removal and trust commands through one console started once for the class,
 * checking the exact line each command prints and, in places, what the store then holds. The
 * config and usercache are written before the server starts, and Olga is made operator once for
 * every test. All tests share one world and store, so overlapping boxes or per-player counts would
 * make them interfere. listAfterRestart stops and restarts that same console, and any test run
 * after it uses the restarted server.
 */
package com.calmelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The claim and trust commands typed on the stand-in console; each test uses its own players and x range. */
class ProtectionCommandsTest {
    /**
     * One folder for the whole class, so the config, usercache and saved claims persist across its
     * tests.
     */
    @TempDir
    static Path runDir;
    static ServerConsole console;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(runDir.resolve("config"));
        // Limits: at most 20 blocks per horizontal axis, 100 blocks of footprint and 2 claims per
        // player. The nether is on both lists and is still refused, so the denylist wins. The end
        // is on neither and is refused as well.
        Files.writeString(runDir.resolve("config/server-build-protector.json"), "{\"maxHorizontalAxisBlocks\": 20,"
                + " \"maxHorizontalAreaBlocks\": 100, \"maxProtectionsPerPlayer\": 2, \"dimensionAllowlist\":"
                + " [\"minecraft:overworld\", \"minecraft:the_nether\"], \"dimensionDenylist\": [\"minecraft:the_nether\"]}");
        // Gives the offline player Ghost a known UUID, which protectAsCachedPlayer resolves even
        // when typed as lowercase ghost.
        Files.writeString(runDir.resolve("usercache.json"),
                "[{\"name\": \"Ghost\", \"uuid\": \"00000000-0000-0000-0000-00000000000a\"}]");
        console = new ServerConsole(runDir).start();
        console.run("/op Olga");
    }

    @AfterAll
    static void stop() {
        console.stop();
    }

    static String last(String... lines) {
        return console.last(lines);
    }

    // Job 2: a player claims a box (corners in any order) and it is stored in their name.
    @Test
    void protectClaimsABox() {
        // The corners are typed max-first, and the reply prints them min-first.
        assertEquals("[Alice] Protected exact volume (1000, 60, 0) to (1004, 64, 4).",
                last("Alice /protect 1004 64 4 1000 60 0"));
        // (1004, 60, 0) mixes the max x with the min y and z, so it checks that the stored box
        // spans the whole range.
        assertEquals("Alice", ProtectionStore.get().at(console.server().method_30002(), new class_2338(1004, 60, 0))
                .orElseThrow().ownerName);
    }

    // Every refusal of /protect, once each; the limits come from the config written before start.
    @Test
    void protectRefusals() {
        // Only the top corner is out of range: y 320 is one past 319.
        assertEquals("[Rae] error: Y coordinates must stay within this dimension's build limits (-64 through 319).",
                last("Rae /protect 6000 300 0 6001 320 1"));
        assertEquals("[Rae] error: Protections cannot be created in dimension minecraft:the_nether.",
                last("/tp Rae 6000 64 0 minecraft:the_nether", "Rae /protect 6000 60 0 6001 61 1"));
        assertEquals("[Rae] error: Protections cannot be created in dimension minecraft:the_end.",
                last("/tp Rae 6000 64 0 minecraft:the_end", "Rae /protect 6000 60 0 6001 61 1"));
        console.run("/tp Rae 6000 64 0 minecraft:overworld", "Rae /protect 6000 60 0 6001 61 1");
        // Bounds are inclusive, so 6100..6120 is 21 blocks wide, one over 20.
        assertEquals("[Rae] error: A protection may be at most 20 blocks wide on either horizontal axis.",
                last("Rae /protect 6100 60 0 6120 60 0"));
        // Each axis fits (11 and 10 wide), but 11 × 10 = 110 exceeds the 100-block footprint.
        assertEquals("[Rae] error: The exact horizontal footprint may contain at most 100 blocks.",
                last("Rae /protect 6100 60 0 6110 60 9"));
        // Touches the corner (6001, 61, 1) of the claim Rae made just above.
        assertEquals("[Rae] error: That volume overlaps Rae's protected volume.", last("Rae /protect 6001 61 1 6002 62 2"));
        console.run("Rae /protect 6010 60 0 6011 61 1");
        // Rae already holds the claims at 6000 and 6010, so a third hits the limit of 2.
        assertEquals("[Rae] error: Rae already has the maximum of 2 protection(s).", last("Rae /protect 6020 60 0 6021 61 1"));
        // A line with no player name runs as the server console.
        assertEquals("[Server] error: Only a player can create a protection.", last("/protect 6030 60 0 6031 61 1"));
    }

    // Job 4 and persistence: claims in order, trusted names case-insensitively sorted, both back after a restart.
    @Test
    void listAfterRestart() {
        // Zoe and adam must be online for trust to succeed. The 2010 claim is made first but
        // listed second.
        console.run("join Zoe", "join adam", "Dana /protect 2010 60 0 2011 61 1", "Dana /protect 2000 60 5 2001 61 6",
                "Dana /trust Zoe", "Dana /trust adam");
        List<String> expected = List.of("[Dana] You own 2 protection(s). Trusted players: adam, Zoe",
                "[Dana] - minecraft:overworld (2000, 60, 5) to (2001, 61, 6)",
                "[Dana] - minecraft:overworld (2010, 60, 0) to (2011, 61, 1)");
        assertEquals(expected, console.run("Dana /protect list"));
        console.stop();
        console.start();
        List<String> printed = console.run("Dana /protect list");
        // The restarted console prints one extra line before the list, so only the rest is
        // compared.
        assertEquals(expected, printed.subList(1, printed.size()));
    }

    // Job 6: an operator's server claim skips the dimension lists and the count limit; others may not use it.
    @Test
    void serverClaimByOperator() {
        // Nils was never made operator.
        assertTrue(last("Nils /protect server 3500 60 0 3501 61 1").startsWith("[Nils] error:"));
        // The same coordinates in the nether and the end are separate claims, so none of the three
        // overlap.
        console.run("Olga /tp 3500 64 0 minecraft:the_nether", "Olga /protect server 3500 60 0 3501 61 1",
                "Olga /tp 3500 64 0 minecraft:the_end", "Olga /protect server 3500 60 0 3501 61 1",
                "Olga /tp 3500 64 0 minecraft:overworld");
        assertEquals("[Olga] Protected exact volume (3500, 60, 0) to (3501, 61, 1) for Server.",
                last("Olga /protect server 3500 60 0 3501 61 1"));
        // Counts server claims across the whole store, so it relies on no other test making one.
        assertEquals(3, ProtectionStore.get().regions().stream().filter(ProtectionRegion::isServerOwned).count());
    }

    // Job 7: an operator claims for an offline player known only from usercache.json; names are completed.
    @Test
    void protectAsCachedPlayer() {
        assertEquals("[Olga] Protected exact volume (3000, 60, 0) to (3001, 61, 1) for Ghost.",
                last("Olga /protect as ghost 3000 60 0 3001 61 1"));
        assertEquals(UUID.fromString("00000000-0000-0000-0000-00000000000a"), ProtectionStore.get()
                .at(console.server().method_30002(), new class_2338(3000, 60, 0)).orElseThrow().ownerUuid());
        assertEquals("[Olga] error: That username is not available in the server's usercache.json file.",
                last("Olga /protect as Nobody 3010 60 0 3011 61 1"));
        // The word boundaries accept Ghost anywhere in the suggestion line.
        assertTrue(last("complete Olga /protect as ").matches("\\[Olga] suggestions: .*\\bGhost\\b.*"));
    }

    // Job 8: only the owner or an operator removes the claim they stand in.
    @Test
    void unprotect() {
        console.run("join Ula", "join Vic", "/tp Ula 4000 61 0");
        assertEquals("[Ula] error: You are not standing inside a protected volume.", last("Ula /unprotect"));
        // Vic stands inside Ula's claim but does not own it.
        console.run("Ula /protect 4000 60 0 4002 62 2", "/tp Vic 4001 61 1");
        assertEquals("[Vic] error: Only the owner can remove this protection.", last("Vic /unprotect"));
        assertEquals("[Ula] Removed Ula's protection (4000, 60, 0) to (4002, 62, 2).", last("Ula /unprotect"));
        // Removal freed the box, so Ula can claim it again.
        console.run("Ula /protect 4000 60 0 4002 62 2", "Olga /tp 4001 61 1");
        assertEquals("[Olga] Removed Ula's protection (4000, 60, 0) to (4002, 62, 2).", last("Olga /unprotect"));
    }

    // Job 9: trust only online others; a trusted player may open the owner's chest until untrusted.
    @Test
    void trustAndUntrust() {
        console.run("join Uma", "Tia /protect 5000 60 0 5001 61 1", "/setblock 5000 60 0 minecraft:chest container");
        // Ghost is only in the usercache and never joins.
        assertEquals("[Tia] error: That player must be online when trust is changed.", last("Tia /trust Ghost"));
        assertEquals("[Tia] error: You already have access to your own protections.", last("Tia /trust Tia"));
        assertTrue(last("use Uma 5000 60 0").contains("was refused"));
        assertEquals("[Tia] Trusted Uma for all your current and future protections.", last("Tia /trust Uma"));
        assertTrue(last("use Uma 5000 60 0").startsWith("[Uma] opened"));
        assertEquals("[Tia] Removed Uma from your trust list.", last("Tia /untrust Uma"));
        assertEquals("[Tia] error: Uma was not trusted.", last("Tia /untrust Uma"));
        assertTrue(last("use Uma 5000 60 0").contains("was refused"));
    }
}
