// Stand-in for Minecraft's PlayerManager (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** The online players, and the operators of ops.json (read as the server starts, written by /op). */
public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();
    private final Map<UUID, class_11560> operators = new LinkedHashMap<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
        Path path = server.method_3758("ops.json");
        try {
            if (Files.exists(path)) {
                for (JsonElement element : JsonParser.parseString(Files.readString(path)).getAsJsonArray()) {
                    // Only uuid and name are read. Each entry's level and bypassesPlayerLimit are
                    // dropped, so the next save by addToOperators rewrites them.
                    JsonObject entry = element.getAsJsonObject();
                    UUID id = UUID.fromString(entry.get("uuid").getAsString());
                    this.operators.put(id, new class_11560(id, entry.get("name").getAsString()));
                }
            }
        } catch (IOException | RuntimeException exception) {
            server.print("Could not read ops.json, no operators loaded: " + exception);
        }
    }

    /** The UUID an offline-mode server gives a player name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** By name, ignoring case. */
    public class_3222 method_14566(String name) {
        return this.players.stream().filter(player -> player.method_5477().getString().equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    public class_3222 method_14602(UUID id) {
        return this.players.stream().filter(player -> player.method_5667().equals(id)).findFirst().orElse(null);
    }

    public List<class_3222> method_14571() {
        return Collections.unmodifiableList(this.players);
    }

    public boolean method_14569(class_11560 player) {
        return this.operators.containsKey(player.id());
    }

    public void addToOperators(class_11560 player) {
        this.operators.put(player.id(), player);
        JsonArray entries = new JsonArray();
        for (class_11560 operator : this.operators.values()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("uuid", operator.id().toString());
            entry.addProperty("name", operator.name());
            // Every operator is written with level 4, where the game uses the server's configured
            // op permission level.
            entry.addProperty("level", 4);
            entry.addProperty("bypassesPlayerLimit", false);
            entries.add(entry);
        }
        try {
            Files.writeString(this.server.method_3758("ops.json"),
                    new GsonBuilder().setPrettyPrinting().create().toJson(entries));
        } catch (IOException exception) {
            this.server.print("Could not save ops.json: " + exception);
        }
    }

    public void onPlayerConnect(class_3222 player) {
        this.players.add(player);
    }

    public void remove(class_3222 player) {
        this.players.remove(player);
    }
}
