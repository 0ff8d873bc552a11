/*
 * Checks that redstone and piston authorizations are saved to a circuits file in the world folder
 * and restored on the next start, and that a faulty file stops the start and is left untouched.
 * Both tests share one static run directory and reach the server only through ServerConsole. The
 * first test builds its captures by calling the authorization contexts directly, in the order the
 * mixins call them, then drives ticks and restarts through the console.
 */
package com.calmelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CircuitPersistenceTest {
    @TempDir
    static Path runDir;

    Path file() {
        return runDir.resolve("world/server-build-protector-circuits.json");
    }

    // Job 14: authorizations captured through the calls the mixins make are saved on the 20th tick
    // after the change, not before, and are restored after a restart.
    @Test
    void capturedAuthorizationsSurviveRestart() throws Exception {
        // The run directory is shared, so any older file is removed first; otherwise the absence
        // check after 19 ticks could see a file from an earlier run.
        Files.deleteIfExists(file());
        ServerConsole console = new ServerConsole(runDir).start();
        console.run("join Alice", "/setblock 5 65 5 minecraft:moving_piston");
        class_3218 world = console.server().method_30002();
        class_3222 alice = console.server().method_3760().method_14566("Alice");
        class_2338 lever = new class_2338(3, 64, 3);
        class_2338 piston = new class_2338(5, 64, 5);
        // While Alice's lever signal is open, the lever's scheduled tick and the piston event
        // prepared at 5 64 5 are captured under her authorization, and end() closes the signal
        // before the piston event runs.
        RedstoneAuthorizationContext.beginPlayerSignal(world, alice, lever,
                RedstoneAuthorizationContext.Trigger.PLAYER_INTERACTION);
        RedstoneAuthorizationContext.captureScheduledTick(world, lever, class_2246.LEVER, 100);
        assertTrue(PistonAuthorizationContext.prepareEvent(world, piston, 0, 1));
        RedstoneAuthorizationContext.end();
        // The piston event authorizes the moving-piston block placed at 5 65 5, which gives the
        // third list its entry.
        PistonAuthorizationContext.beginEvent(world, piston, 0, 1);
        PistonAuthorizationContext.authorizePosition(world, piston, new class_2338(5, 65, 5));
        PistonAuthorizationContext.endEvent(world, piston, 0, true);
        List<List<?>> captured = List.of(RedstoneAuthorizationContext.snapshots(),
                PistonAuthorizationContext.activeSnapshots(), PistonAuthorizationContext.movingSnapshots());
        // Exactly one capture per list: a scheduled tick, an active piston and a moving piston.
        captured.forEach(list -> assertEquals(1, list.size()));

        // After 19 ticks nothing may be on disk yet; the one tick after that must produce the
        // file.
        console.run("tick 19");
        assertFalse(Files.exists(file()));
        console.run("tick");
        String saved = Files.readString(file());
        console.stop();
        // Stopping must leave the saved text exactly as it was written on that tick.
        assertEquals(saved, Files.readString(file()));
        console.start();
        assertEquals(captured, List.of(RedstoneAuthorizationContext.snapshots(),
                PistonAuthorizationContext.activeSnapshots(), PistonAuthorizationContext.movingSnapshots()));
        console.stop();
    }

    // The restore rules: the good file starts; each fault in it stops the start (fail closed) for
    // its own reason, and the refused file is left as it was.
    @Test
    void refusedFilesStopTheStartAndStayAsTheyWere() throws Exception {
        // The scheduled tick's authorization has no claim, the piston's a whole claim identity.
        String auth = "{\"generationId\":\"00000000-0000-0000-0000-000000000001\",%s\"originDimension\":"
                + "\"minecraft:overworld\",\"originPos\":0,\"trigger\":\"OBSERVER\",\"createdAt\":0,"
                + "\"permitted\":true,\"operator\":false}";
        // Removing this owner field from the piston's authorization is what makes the claim
        // identity incomplete.
        String owner = "\"claimOwnerId\":\"00000000-0000-0000-0000-000000000003\",";
        // A valid file: formatVersion 1, one scheduled tick at a lever, one active piston with
        // full claim identity, and no moving pistons.
        String good = "{\"formatVersion\":1,\"scheduledTicks\":[{\"dimension\":\"minecraft:overworld\",\"pos\":0,"
                + "\"blockId\":\"minecraft:lever\",\"authorization\":" + auth.formatted("") + ",\"expiresAt\":50}],"
                + "\"activePistons\":[{\"dimension\":\"minecraft:overworld\",\"pos\":1,\"authorization\":"
                + auth.formatted("\"claimId\":\"00000000-0000-0000-0000-000000000002\"," + owner)
                + ",\"expiresAt\":50}],\"movingPistons\":[]}";
        Files.createDirectories(file().getParent());
        Files.writeString(file(), good);
        ServerConsole console = new ServerConsole(runDir).start();
        assertEquals(1, PistonAuthorizationContext.activeSnapshots().size());
        console.stop();

        // Each faulty file is paired with text its start error must contain: an unknown block id,
        // an owner missing from the claim, version 2, and JSON cut off after 60 characters.
        Map<String, String> refused = Map.of(
                good.replace("minecraft:lever", "minecraft:no_such_block"), "Invalid persisted redstone block identifier",
                good.replace(owner, ""), "incomplete claim identity",
                good.replace("\"formatVersion\":1", "\"formatVersion\":2"), "Unsupported or incomplete",
                good.substring(0, 60), "Could not safely load");
        for (Map.Entry<String, String> fault : refused.entrySet()) {
            Files.writeString(file(), fault.getKey());
            IllegalStateException failure = assertThrows(IllegalStateException.class,
                    () -> new ServerConsole(runDir).start());
            // The start wraps the loader's failure, so the expected text is checked on the cause's
            // message.
            assertTrue(failure.getCause().getMessage().contains(fault.getValue()), failure.getCause().getMessage());
            // Refusing a file must not overwrite it.
            assertEquals(fault.getKey(), Files.readString(file()));
        }
    }
}
