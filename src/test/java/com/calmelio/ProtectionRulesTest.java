package com.calmelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.calmelio.RedstoneAuthorizationContext.Trigger;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2665;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the mixins ask for, called directly against claims made on the stand-in console. */
class ProtectionRulesTest {
    @TempDir
    static Path runDir;
    static ServerConsole console;
    // Alice owns claims A and A2, Bob owns B; OUT lies in no claim.
    static final class_2338 A = new class_2338(1, 62, 1), A_PISTON = new class_2338(2, 62, 2),
            A_MOVED = new class_2338(2, 63, 2), A2 = new class_2338(11, 62, 1), B = new class_2338(21, 62, 1),
            OUT = new class_2338(40, 62, 40);
    static final class_2680 DIRT = class_2246.DIRT.method_9564(), AIR = class_2246.field_10124.method_9564();

    @BeforeAll
    static void start() {
        console = new ServerConsole(runDir).start();
        // Every test position holds stone, so putting dirt there overwrites it with another block.
        console.run("join Alice", "join Bob", "Alice /protect 0 60 0 4 64 4", "Alice /protect 10 60 0 14 64 4",
                "Bob /protect 20 60 0 24 64 4", "/setblock 1 62 1 minecraft:stone", "/setblock 11 62 1 minecraft:stone",
                "/setblock 2 63 2 minecraft:stone", "/setblock 40 62 40 minecraft:stone",
                "/setblock 21 62 1 minecraft:stone");
    }

    @AfterAll
    static void stop() {
        console.stop();
    }

    static class_3218 world() {
        return console.server().method_30002();
    }

    static class_3222 player(String name) {
        return console.server().method_3760().method_14566(name);
    }

    static boolean breaks(class_2338 pos) {
        // A null entity asks about a break that no entity caused.
        return ProtectionRules.shouldAllowProtectedBreak(world(), pos, null);
    }

    /** Whether overwriting the stone at pos with dirt is denied. */
    static boolean deniesDirt(class_2338 pos) {
        return ProtectionRules.shouldDenySystemReplacement(world(), pos, DIRT);
    }

    // Same claim always passes and a source outside claims too; otherwise the policy decides, and
    // same_owner needs the extractor in a claim of the source's owner.
    @Test
    void extractionFollowsTheTransferPolicy() throws Exception {
        for (String policy : new String[] {"same_owner", "deny_all", "allow_all"}) {
            Files.writeString(runDir.resolve("config/server-build-protector.json"),
                    "{\"externalItemTransferPolicy\": \"" + policy + "\"}");
            // load() rereads the file so each policy governs the asserts that follow it.
            ProtectionConfig.load();
            class_3218 world = world();
            assertTrue(ProtectionRules.canExtractItems(world, A, A_PISTON), policy);
            assertTrue(ProtectionRules.canExtractItems(world, OUT, B), policy);
            // A and A2 have the same owner but lie in different claims.
            assertEquals(!policy.equals("deny_all"), ProtectionRules.canExtractItems(world, A, A2), policy);
            assertEquals(policy.equals("allow_all"), ProtectionRules.canExtractItems(world, A, B), policy);
            // The source is in Alice's claim and the extractor in none, so same_owner finds no
            // claim of hers around the extractor.
            assertEquals(policy.equals("allow_all"), ProtectionRules.canExtractItems(world, A, OUT), policy);
        }
    }

    // A signal begun in the claim allows breaks and replacements there but not in the owner's
    // other claim; a player's signal from outside, replayed after the player left, allows both
    // only where the player has access; none at all denies both. The acting player's own change
    // (air or dirt over stone) is allowed where the player has access, whatever claim the player
    // stands in, and stays denied elsewhere.
    @Test
    void redstoneAuthorizationDecidesBreaksAndReplacements() {
        // Without any context the break is refused and the dirt denied.
        assertFalse(breaks(A));
        assertTrue(deniesDirt(A));
        RedstoneAuthorizationContext.beginClaimSignal(world(), A, Trigger.OBSERVER);
        // The finally ends the context so a failed assert cannot leave it open for later tests.
        try {
            assertTrue(breaks(A) && !deniesDirt(A));
            assertFalse(breaks(A2));
            assertTrue(deniesDirt(A2));
        } finally {
            RedstoneAuthorizationContext.end();
        }
        RedstoneAuthorizationContext.beginPlayerSignal(world(), player("Alice"), OUT, Trigger.PLAYER_INTERACTION);
        // The tick captured at OUT carries Alice's authorization to its later replay.
        RedstoneAuthorizationContext.captureScheduledTick(world(), OUT, class_2246.LEVER, 1);
        RedstoneAuthorizationContext.end();
        // Alice is gone before the replay, so access must come from what was captured, not from an
        // online player.
        console.run("leave Alice");
        // The replay names the same position and block as the capture.
        RedstoneAuthorizationContext.beginScheduledTick(world(), OUT, class_2246.LEVER);
        try {
            // A and A2 are both Alice's, so her signal covers both; B is Bob's.
            assertTrue(breaks(A) && !deniesDirt(A) && !deniesDirt(A2));
            assertTrue(deniesDirt(B) && !breaks(B));
        } finally {
            RedstoneAuthorizationContext.end();
            // Alice rejoins so later tests find her through player().
            console.run("join Alice");
        }
        // Alice stands in Bob's claim; her own changes are judged by the target's claim, not by
        // where she stands.
        console.run("/tp Alice 21 62 1");
        ProtectionActionContext.begin(player("Alice"));
        try {
            assertFalse(ProtectionRules.shouldDenySystemReplacement(world(), A, AIR) || deniesDirt(A));
            assertTrue(ProtectionRules.shouldDenySystemReplacement(world(), B, AIR) && deniesDirt(B));
        } finally {
            ProtectionActionContext.clear();
        }
    }

    // Growth and the like allow entity-less breaks and replacements; authorized automation is no
    // natural cause, and a natural cause does not cover a break by an entity.
    @Test
    void naturalCausesAllowChangesWithoutAnEntity() {
        ProtectionUpdateContext.begin(ProtectionUpdateContext.Cause.PLANT_GROWTH);
        try {
            assertTrue(breaks(A) && !deniesDirt(A));
            // A natural cause still refuses a break by Bob, who has no access to A.
            assertFalse(ProtectionRules.shouldAllowProtectedBreak(world(), A, player("Bob")));
        } finally {
            ProtectionUpdateContext.end();
        }
        // AUTHORIZED_AUTOMATION on its own grants nothing.
        ProtectionUpdateContext.begin(ProtectionUpdateContext.Cause.AUTHORIZED_AUTOMATION);
        try {
            assertFalse(breaks(A));
            assertTrue(deniesDirt(A));
        } finally {
            ProtectionUpdateContext.end();
        }
    }

    // A position authorized for the running piston event may be broken and replaced even when a
    // nested unattributed update hides the event's authorization; other positions may not.
    @Test
    void pistonEventCoversOnlyItsAuthorizedPositions() {
        class_3218 world = world();
        RedstoneAuthorizationContext.beginClaimSignal(world, A_PISTON, Trigger.OBSERVER);
        // The event is prepared while the claim signal at the piston is open; the signal is ended
        // before the event begins.
        assertTrue(PistonAuthorizationContext.prepareEvent(world, A_PISTON, 0, 1));
        RedstoneAuthorizationContext.end();
        PistonAuthorizationContext.beginEvent(world, A_PISTON, 0, 1);
        PistonAuthorizationContext.authorizePosition(world, A_PISTON, A_MOVED);
        // A null player nests an unattributed update inside the event.
        RedstoneAuthorizationContext.begin(world, null);
        try {
            assertTrue(breaks(A_MOVED) && !deniesDirt(A_MOVED));
            assertFalse(breaks(A));
            assertTrue(deniesDirt(A));
        } finally {
            RedstoneAuthorizationContext.end();
            PistonAuthorizationContext.endEvent(world, A_PISTON, 0, false);
        }
    }

    // Unattributed changes (stone to dirt is denied above): a state change of the same block, air,
    // replaceable blocks and anything outside claims stay free.
    @Test
    void unattributedReplacementDeniesOnlyOverwritingWithAnotherBlock() {
        // A piston, short grass and air, all inside Alice's first claim.
        console.run("/setblock 3 62 3 minecraft:piston[facing=up]", "/setblock 3 61 3 minecraft:short_grass",
                "/setblock 3 60 3 minecraft:air");
        class_2680 stone = class_2246.STONE.method_9564();
        class_3218 world = world();
        assertFalse(deniesDirt(OUT));
        // The same piston with one property changed counts as a state change, not as another
        // block.
        assertFalse(ProtectionRules.shouldDenySystemReplacement(world, new class_2338(3, 62, 3),
                world.method_8320(new class_2338(3, 62, 3)).method_11657(class_2665.field_12191, true)));
        assertFalse(ProtectionRules.shouldDenySystemReplacement(world, new class_2338(3, 61, 3), stone));
        assertFalse(ProtectionRules.shouldDenySystemReplacement(world, new class_2338(3, 60, 3), stone));
    }

    // Grave-mod blocks are recognised by a "grave" path outside the minecraft namespace; anyone may
    // remove one in a claim, though not the stone beside it.
    @Test
    void gravesAreModdedBlocksNamedGrave() {
        console.run("/setblock 3 63 3 gravestones:gravestone", "/setblock 3 63 4 examplemod:urn");
        // Registered as minecraft:gravel, its path contains "grave", yet the minecraft namespace
        // keeps it from counting as a grave.
        class_2248 gravel = class_2246.register(class_2960.method_60655("minecraft", "gravel"), new class_2248());
        class_3218 world = world();
        class_2338 pos = new class_2338(3, 63, 3);
        assertTrue(ProtectionRules.isTemporaryGrave(world, pos, world.method_8320(pos)));
        assertFalse(ProtectionRules.isTemporaryGrave(world, pos, gravel.method_9564()));
        // examplemod:urn is modded, but its path lacks "grave".
        assertFalse(ProtectionRules.isTemporaryGrave(world, pos, world.method_8320(new class_2338(3, 63, 4))));
        // Bob stands in Alice's claim: he may clear the grave but not the stone at A.
        console.run("/tp Bob 1 62 1");
        ProtectionActionContext.begin(player("Bob"));
        try {
            assertFalse(ProtectionRules.shouldDenySystemReplacement(world, pos, AIR));
            assertTrue(ProtectionRules.shouldDenySystemReplacement(world, A, AIR));
        } finally {
            ProtectionActionContext.clear();
        }
    }

    // A position is protected only inside a claim and only while the store is loaded.
    @Test
    void protectedOnlyInsideClaimsWhileLoaded() {
        assertTrue(ProtectionRules.isProtected(world(), A));
        assertFalse(ProtectionRules.isProtected(world(), OUT));
        // The world is fetched before stop, since world() needs a running server.
        class_3218 world = world();
        console.stop();
        try {
            assertFalse(ProtectionRules.isProtected(world, A));
        } finally {
            // Restart and rejoin so later tests still find both players.
            console.start();
            console.run("join Alice", "join Bob");
        }
    }
}
