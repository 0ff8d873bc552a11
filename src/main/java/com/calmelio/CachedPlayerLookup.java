/*
 * Reads the server's cached player file, a JSON array of objects carrying a name and a uuid, and
 * serves a case-insensitive lookup by name and a sorted list of names. Both public methods re-read
 * and rebuild the list from disk through players on every call, so they always reflect the file as
 * it is at that moment. A missing file, a non-array root or any read or parse failure yields an
 * empty list.
 */
package com.calmelio;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class CachedPlayerLookup
{
    private static final String USER_CACHE_FILE = "usercache.json";

    private CachedPlayerLookup()
    {
    }

    /**
     * Names are unique ignoring case after players, so the first match is the only one; a null
     * name matches nothing because equalsIgnoreCase returns false for null.
     */
    public static Optional<CachedPlayer> find(MinecraftServer server, String requestedName)
    {
        return players(server).stream()
                .filter(player -> player.name().equalsIgnoreCase(requestedName))
                .findFirst();
    }

    public static List<String> names(MinecraftServer server)
    {
        return players(server).stream()
                .map(CachedPlayer::name)
                .toList();
    }

    private static List<CachedPlayer> players(MinecraftServer server)
    {
        // The file location comes from the server for the fixed name usercache.json; a missing or
        // non-regular file is treated as having no players.
        Path path = server.method_3758(USER_CACHE_FILE);
        if (!Files.isRegularFile(path))
        {
            return List.of();
        }

        try
        {
            JsonElement root = JsonParser.parseString(Files.readString(path));
            if (!root.isJsonArray())
            {
                CalmeLio.LOGGER.warn("Cached player file {} does not contain a JSON array", path);
                return List.of();
            }

            // Keyed by the root-locale lowercase name so that "Steve" and "steve" collapse into
            // one entry; putIfAbsent keeps whichever appears first in the file.
            Map<String, CachedPlayer> byLowercaseName = new LinkedHashMap<>();
            for (JsonElement element : root.getAsJsonArray())
            {
                if (!element.isJsonObject())
                {
                    continue;
                }

                JsonObject entry = element.getAsJsonObject();
                if (!entry.has("name") || !entry.has("uuid"))
                {
                    continue;
                }

                // If getAsString throws here, the outer catch discards the whole file rather than
                // just this entry.
                String name = entry.get("name").getAsString();
                if (name.isBlank())
                {
                    continue;
                }

                try
                {
                    // A malformed uuid string makes UUID.fromString throw
                    // IllegalArgumentException, so only this entry is skipped, with a warning.
                    CachedPlayer player = new CachedPlayer(UUID.fromString(entry.get("uuid").getAsString()), name);
                    byLowercaseName.putIfAbsent(name.toLowerCase(Locale.ROOT), player);
                }
                catch (IllegalArgumentException ignored)
                {
                    CalmeLio.LOGGER.warn("Ignoring invalid cached player entry for {}", name);
                }
            }

            List<CachedPlayer> result = new ArrayList<>(byLowercaseName.values());
            // Case-insensitive order gives "alex", "Bob", "carl", where natural order would put
            // "Bob" first.
            result.sort(Comparator.comparing(CachedPlayer::name, String.CASE_INSENSITIVE_ORDER));
            return List.copyOf(result);
        }
        catch (IOException | RuntimeException exception)
        {
            CalmeLio.LOGGER.warn("Could not read cached player names from {}", path, exception);
            return List.of();
        }
    }

    public record CachedPlayer(UUID uuid, String name)
    {
    }
}
