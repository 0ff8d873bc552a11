/*
 * Writes the redstone and piston authorization state to a JSON file in a server directory and
 * reads it back at startup. load must run first: it reads the file, hands the lists to both
 * authorization contexts and only then attaches the server, which enables markDirty, tick and
 * close. Dirty state is written back about once per SAVE_INTERVAL_TICKS, through a temporary file
 * moved over the target, and close writes a last copy and detaches. A missing file starts empty;
 * an unreadable, empty or unsupported one makes load throw IllegalStateException.
 */
package com.calmelio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Stores and restores the redstone and piston circuit authorizations across server restarts.
 */
public final class CircuitAuthorizationPersistence
{
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String DATA_FILE = "server-build-protector-circuits.json";
    private static final int SAVE_INTERVAL_TICKS = 20;
    /**
     * Set only at the end of a successful load and cleared by close; while null, markDirty and
     * close leave the file alone.
     */
    private static volatile MinecraftServer server;
    private static volatile Path path;
    private static boolean dirty;
    /**
     * Counted down only on ticks where state is dirty, and reset after every save attempt.
     */
    private static int ticksUntilSave;

    private CircuitAuthorizationPersistence()
    {
    }

    public static void load(MinecraftServer minecraftServer)
    {
        // Assigned before reading so the error messages below can name the file even when load
        // fails.
        path = minecraftServer.method_27050(class_5218.field_24188).resolve(DATA_FILE);
        Data data = new Data();
        if (Files.exists(path))
        {
            // Fail closed: if the saved state cannot be read, startup is aborted rather than continuing with a
            // possibly inconsistent authorization state.
            try
            {
                // Gson fills Data through its no-argument constructor, so keys absent from the
                // file keep their defaults, an explicit null reaches the check below, and empty
                // text yields null.
                data = GSON.fromJson(Files.readString(path), Data.class);
            }
            catch (IOException | JsonParseException exception)
            {
                throw new IllegalStateException("Could not safely load circuit authorization data from " + path, exception);
            }
            if (data == null)
            {
                throw new IllegalStateException("Circuit authorization data is empty: " + path);
            }
        }
        if (data.formatVersion != 1 || data.scheduledTicks == null || data.activePistons == null || data.movingPistons == null)
        {
            throw new IllegalStateException("Unsupported or incomplete circuit authorization data in " + path);
        }
        // If either restore throws, load stops before the server is attached, so nothing will be
        // saved.
        RedstoneAuthorizationContext.restore(data.scheduledTicks);
        PistonAuthorizationContext.restore(data.activePistons, data.movingPistons);
        // Attached only once the file was read whole, so a refused file is not saved over at stop.
        server = minecraftServer;
        dirty = false;
        ticksUntilSave = SAVE_INTERVAL_TICKS;
        CalmeLio.LOGGER.info("Loaded {} scheduled and {} piston circuit authorization(s)",
                data.scheduledTicks.size(), data.activePistons.size() + data.movingPistons.size());
    }

    public static void markDirty()
    {
        if (server != null)
        {
            dirty = true;
        }
    }

    public static void tick(MinecraftServer minecraftServer)
    {
        // Only the server given to load drives saving; any other instance, or a clean state,
        // returns without counting down.
        if (server != minecraftServer || !dirty)
        {
            return;
        }
        // With the count at 20, the twentieth dirty tick brings it to 0 and saves.
        if (--ticksUntilSave <= 0)
        {
            save();
            // Reset even when save failed and left dirty set, so a failing write is retried once
            // per interval rather than every tick.
            ticksUntilSave = SAVE_INTERVAL_TICKS;
        }
    }

    public static void close()
    {
        if (server != null)
        {
            save();
        }
        server = null;
        path = null;
        dirty = false;
    }

    private static void save()
    {
        // Read once into a local because path is volatile and close sets it to null.
        Path currentPath = path;
        if (currentPath == null)
        {
            return;
        }
        Data data = new Data();
        data.scheduledTicks = RedstoneAuthorizationContext.snapshots();
        data.activePistons = PistonAuthorizationContext.activeSnapshots();
        data.movingPistons = PistonAuthorizationContext.movingSnapshots();
        try
        {
            Files.createDirectories(currentPath.getParent());
            // The temporary file sits beside the target so the move stays in one directory; if an
            // atomic replace is refused, a plain replacing move is used.
            Path temporary = currentPath.resolveSibling(currentPath.getFileName() + ".tmp");
            Files.writeString(temporary, GSON.toJson(data));
            try
            {
                Files.move(temporary, currentPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            }
            catch (AtomicMoveNotSupportedException ignored)
            {
                Files.move(temporary, currentPath, StandardCopyOption.REPLACE_EXISTING);
            }
            // Cleared only after the move succeeds; on IOException the state stays dirty so tick
            // tries again.
            dirty = false;
        }
        catch (IOException exception)
        {
            CalmeLio.LOGGER.error("Could not save circuit authorizations to {}", currentPath, exception);
        }
    }

    private static final class Data
    {
        int formatVersion = 1;
        List<RedstoneAuthorizationContext.ScheduledSnapshot> scheduledTicks = new ArrayList<>();
        List<PistonAuthorizationContext.PistonSnapshot> activePistons = new ArrayList<>();
        List<PistonAuthorizationContext.PistonSnapshot> movingPistons = new ArrayList<>();
    }
}
