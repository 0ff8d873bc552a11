package com.calmelio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

/**
 * The claims and trust lists of the running server, saved with the world. Every change is written
 * at once and then sent to the clients' outlines.
 */
public final class ProtectionStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String DATA_FILE = "server-build-protector-protections.json";
    /**
     * Volatile because get() and current() read it without locking. It is replaced whole by load()
     * and cleared by close().
     */
    private static volatile @Nullable ProtectionStore active;

    private final MinecraftServer server;
    private final Path path;
    private final ProtectionData data;

    private ProtectionStore(MinecraftServer server, Path path, ProtectionData data) {
        this.server = server;
        this.path = path;
        this.data = data;
    }

    /**
     * Fail closed: a file that cannot be read whole stops the start instead of leaving claims
     * unprotected. A missing file gives empty data.
     */
    public static void load(MinecraftServer server) {
        Path path = server.method_27050(class_5218.field_24188).resolve(DATA_FILE);
        ProtectionData data = new ProtectionData();
        if (Files.exists(path)) {
            try {
                // Gson returns null for an empty or whitespace-only file, which the check below
                // turns into a failed start.
                data = GSON.fromJson(Files.readString(path), ProtectionData.class);
            } catch (IOException | JsonParseException exception) {
                throw new IllegalStateException("Could not safely load protections from " + path, exception);
            }
            if (data == null) {
                throw new IllegalStateException("Protection data is empty: " + path);
            }
        }
        // Gson keeps the defaults for omitted keys but stores an explicit null.
        if (data.formatVersion != 1 || data.regions == null || data.trustedPlayers == null) {
            throw new IllegalStateException("Unsupported or incomplete protection data in " + path);
        }
        // These are the fields that lookups, removal and access checks dereference. A null fails
        // the start here instead of failing on the first lookup.
        for (ProtectionRegion region : data.regions) {
            if (region == null || region.id == null || region.ownerId == null
                    || region.ownerName == null || region.dimension == null) {
                throw new IllegalStateException("Incomplete protection in " + path);
            }
        }
        // Set only after every check passes, so a refused file leaves active as it was.
        active = new ProtectionStore(server, path, data);
        CalmeLio.LOGGER.info("Loaded {} protection(s)", data.regions.size());
    }

    public static void close() {
        active = null;
    }

    public static ProtectionStore get() {
        ProtectionStore store = active;
        if (store == null) {
            throw new IllegalStateException("Protections are not loaded");
        }
        return store;
    }

    /** Empty before the server has started and after it has stopped. */
    public static Optional<ProtectionStore> current() {
        return Optional.ofNullable(active);
    }

    public static String dimensionId(class_3218 world) {
        return world.method_27983().method_29177().toString();
    }

    public synchronized Optional<ProtectionRegion> at(class_3218 world, class_2338 pos) {
        String dimension = dimensionId(world);
        // Linear scan. The first matching claim in list order wins.
        return data.regions.stream()
                .filter(region -> region.dimension.equals(dimension) && region.contains(pos))
                .findFirst();
    }

    public synchronized List<ProtectionRegion> regions() {
        // Returns a copy, so callers can iterate without holding the lock.
        return List.copyOf(data.regions);
    }

    public synchronized Optional<ProtectionRegion> overlap(ProtectionRegion candidate) {
        // Stops at the first intersecting claim, so a caller learns of only one conflict.
        return data.regions.stream().filter(candidate::intersects).findFirst();
    }

    public void add(ProtectionRegion region) {
        // The lock is released before changed(). save() takes it again, and the broadcast works on
        // a copy.
        synchronized (this) {
            data.regions.add(region);
        }
        changed();
    }

    public void remove(ProtectionRegion region) {
        synchronized (this) {
            data.regions.removeIf(existing -> existing.id.equals(region.id));
        }
        changed();
    }

    /** Trust covers every current and future claim of the owner. */
    public void trust(UUID owner, UUID target, String targetName) {
        synchronized (this) {
            // Keys are UUID strings. Trusting the same player again replaces the stored name.
            data.trustedPlayers.computeIfAbsent(owner.toString(), key -> new HashMap<>())
                    .put(target.toString(), targetName);
        }
        changed();
    }

    /** False when the target was not trusted, and then nothing is written. */
    public boolean untrust(UUID owner, UUID target) {
        synchronized (this) {
            Map<String, String> trusted = data.trustedPlayers.get(owner.toString());
            if (trusted == null || trusted.remove(target.toString()) == null) {
                return false;
            }
            // An owner with nobody left trusted loses its entry, so the file keeps no empty maps.
            if (trusted.isEmpty()) {
                data.trustedPlayers.remove(owner.toString());
            }
        }
        changed();
        return true;
    }

    /** Trusted players' UUID strings mapped to their names when trusted. */
    public synchronized Map<String, String> trustedBy(UUID owner) {
        return Map.copyOf(data.trustedPlayers.getOrDefault(owner.toString(), Map.of()));
    }

    public boolean canAccess(class_3222 player, ProtectionRegion region) {
        return canAccess(player.method_5667(), ProtectionPermissions.isOperator(server, player), region);
    }

    /** Operators, the owner and the players the owner trusts; nobody is trusted on a server claim. */
    public synchronized boolean canAccess(UUID playerId, boolean operator, ProtectionRegion region) {
        return operator
                || region.ownerUuid().equals(playerId)
                || data.trustedPlayers.getOrDefault(region.ownerId, Map.of()).containsKey(playerId.toString());
    }

    private void changed() {
        save();
        // The broadcast goes out even when the save failed, because save() only logs.
        ProtectionNetworking.broadcast(server, regions());
    }

    /** Written to a sibling file first, so a crash mid-write leaves the previous file intact. */
    private synchronized void save() {
        try {
            Files.createDirectories(path.getParent());
            Path temporary = path.resolveSibling(path.getFileName() + ".tmp");
            // Serialized under the lock, so a concurrent change cannot be half written.
            Files.writeString(temporary, GSON.toJson(data));
            try {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            // A failed save is only logged. The change stays in memory until a later save
            // succeeds.
            CalmeLio.LOGGER.error("Could not save protections to {}", path, exception);
        }
    }
}
