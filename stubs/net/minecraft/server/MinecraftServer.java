// Stand-in for Minecraft's MinecraftServer, written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names; start, connect,
// disconnect, print and the world save are the stand-in's own.
package net.minecraft.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.impl.networking.StandInNetwork;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import net.minecraft.server.command.SceneCommands;

/**
 * A server in a run folder (config/, world/, usercache.json, ops.json) with the three vanilla
 * dimensions. It starts the way Fabric describes: the mods' main entrypoints (once per JVM, as a
 * game process does), the command dispatcher (CommandRegistrationCallback), SERVER_STARTING, the
 * player manager and worlds (blocks and game times read back from world/stand-in-world.txt),
 * SERVER_STARTED. A tick fires START_SERVER_TICK, ticks each world, fires END_SERVER_TICK. Stopping
 * fires SERVER_STOPPING, disconnects the players, saves the worlds and fires SERVER_STOPPED.
 * Entities and players are not saved.
 */
public abstract class MinecraftServer {
    private static final String WORLD_FILE = "stand-in-world.txt";
    private static boolean modsInitialized;

    private final Path runDir;
    private final Consumer<String> out;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private class_3324 playerManager;
    private class_2170 commandManager;
    private boolean running;
    private boolean worldsLoaded;

    protected MinecraftServer(Path runDir, Consumer<String> out) {
        this.runDir = runDir.toAbsolutePath().normalize();
        this.out = out;
    }

    public Path getRunDirectory() {
        return this.runDir;
    }

    public Path method_3758(String name) {
        return this.runDir.resolve(name);
    }

    public Path method_27050(class_5218 savePath) {
        // Here the save folder is always world/ under the run folder, whereas a dedicated game
        // server names its world folder from level-name in server.properties.
        return this.runDir.resolve("world").resolve(savePath.getRelativePath()).normalize();
    }

    public Set<class_5321<class_1937>> method_29435() {
        return Collections.unmodifiableSet(this.worlds.keySet());
    }

    public class_3218 method_30002() {
        return this.worlds.get(class_1937.OVERWORLD);
    }

    public class_3218 getWorld(class_5321<class_1937> key) {
        return this.worlds.get(key);
    }

    public class_3324 method_3760() {
        return this.playerManager;
    }

    public class_2170 getCommandManager() {
        return this.commandManager;
    }

    /** The console's command source: no player, named Server. */
    public class_2168 getCommandSource() {
        return new class_2168(this, null);
    }

    public boolean isRunning() {
        return this.running;
    }

    /** One line of the server's output. */
    public void print(String line) {
        this.out.accept(line);
    }

    /** Starts the server; a failure is printed, the stop events fire, and an IllegalStateException is thrown. */
    protected void start() {
        this.running = true;
        try {
            Files.createDirectories(this.runDir.resolve("config"));
            Files.createDirectories(this.runDir.resolve("world"));
            for (String file : List.of("usercache.json", "ops.json")) {
                if (!Files.exists(method_3758(file))) {
                    Files.writeString(method_3758(file), "[]\n");
                }
            }
            FabricLoaderImpl.setGameDir(this.runDir);
            if (!modsInitialized) {
                modsInitialized = true;
                for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
                    mod.onInitialize();
                }
            }
            this.commandManager = new class_2170(class_2170.class_5364.DEDICATED, new class_7157() {
            });
            ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
            this.playerManager = new class_3324(this);
            for (class_5321<class_1937> key : List.of(class_1937.OVERWORLD, class_1937.NETHER, class_1937.END)) {
                this.worlds.put(key, new class_3218(this, key));
            }
            loadWorlds();
            this.worldsLoaded = true;
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        } catch (IOException | RuntimeException exception) {
            StringBuilder reason = new StringBuilder(exception.toString());
            for (Throwable cause = exception.getCause(); cause != null; cause = cause.getCause()) {
                reason.append("; caused by ").append(cause);
            }
            print("Failed to start the server: " + reason);
            stop();
            throw new IllegalStateException("The stand-in server failed to start", exception);
        }
    }

    public void tick() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        // Only the worlds tick between the two events here; the game's server tick also handles
        // network connections, the player list and periodic autosaves.
        for (class_3218 world : this.worlds.values()) {
            world.tick();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Stops once; later calls do nothing. */
    public void stop() {
        if (!this.running) {
            return;
        }
        this.running = false;
        print("Stopping the server");
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        if (this.playerManager != null) {
            for (class_3222 player : new ArrayList<>(this.playerManager.method_14571())) {
                disconnect(player);
            }
        }
        if (this.worldsLoaded) {
            saveWorlds();
        }
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /**
     * A player joins at 0.5 64 0.5 in the overworld, with an offline-mode UUID, and is remembered in
     * usercache.json. Their connection opens (with the mod's client when asked), then JOIN fires.
     */
    public class_3222 connect(String name, boolean withModClient) {
        class_3218 world = method_30002();
        class_3222 player = new class_3222(this, world, class_3324.offlineUuid(name), name);
        player.setPosition(0.5, 64, 0.5);
        world.getChunk(0, 0);
        this.playerManager.onPlayerConnect(player);
        rememberInUserCache(player);
        print(name + " joined the game" + (withModClient ? " (with the mod's client)" : ""));
        StandInNetwork.connect(player, withModClient, this::print);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.networkHandler, StandInNetwork.sender(player), this);
        return player;
    }

    public void disconnect(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.networkHandler, this);
        StandInNetwork.disconnect(player);
        this.playerManager.remove(player);
        print(player.method_5477().getString() + " left the game");
    }

    /** As a real server does: the joining profile replaces any entry of the same name or UUID. */
    private void rememberInUserCache(class_3222 player) {
        Path path = method_3758("usercache.json");
        String name = player.method_5477().getString();
        try {
            JsonArray entries = Files.exists(path) ? JsonParser.parseString(Files.readString(path)).getAsJsonArray()
                    : new JsonArray();
            JsonArray kept = new JsonArray();
            for (JsonElement element : entries) {
                JsonObject entry = element.isJsonObject() ? element.getAsJsonObject() : null;
                boolean same = entry != null && (entry.has("name") && entry.get("name").getAsString().equalsIgnoreCase(name)
                        || entry.has("uuid") && entry.get("uuid").getAsString().equals(player.method_5667().toString()));
                if (!same) {
                    kept.add(element);
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("name", name);
            entry.addProperty("uuid", player.method_5667().toString());
            entry.addProperty("expiresOn", ZonedDateTime.now().plusMonths(1)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z", Locale.ROOT)));
            kept.add(entry);
            Files.writeString(path, new GsonBuilder().setPrettyPrinting().create().toJson(kept));
        } catch (IOException | RuntimeException exception) {
            print("Could not update usercache.json: " + exception);
        }
    }

    /** Lines: "time <dimension> <game time>", or "<dimension> <x> <y> <z> <block state>" and what /setblock takes after it. */
    private void loadWorlds() throws IOException {
        Path path = method_27050(class_5218.field_24188).resolve(WORLD_FILE);
        if (!Files.exists(path)) {
            return;
        }
        for (String line : Files.readAllLines(path)) {
            String[] words = line.trim().split(" ");
            if (words.length < 3 || words[0].startsWith("#")) {
                continue;
            }
            try {
                if (words[0].equals("time")) {
                    world(words[1]).setTime(Long.parseLong(words[2]));
                    continue;
                }
                class_2338 pos = new class_2338(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                        Integer.parseInt(words[3]));
                String kind = words.length == 6 ? words[5] : null;
                class_2680 state = SceneCommands.parseState(words[4], kind, registered -> {
                });
                class_2680 carried = words.length == 7 ? SceneCommands.parseState(words[6], null, registered -> {
                }) : null;
                world(words[0]).addSavedBlock(pos, state, carried);
            } catch (Exception exception) {
                throw new IllegalStateException("Bad line in " + path + ": " + line, exception);
            }
        }
    }

    private class_3218 world(String id) {
        class_3218 world = this.worlds.values().stream()
                .filter(candidate -> candidate.method_27983().method_29177().toString().equals(id)).findFirst().orElse(null);
        if (world == null) {
            throw new IllegalArgumentException("Unknown dimension " + id);
        }
        return world;
    }

    private void saveWorlds() {
        List<String> lines = new ArrayList<>();
        lines.add("# time <dimension> <game time>, or <dimension> <x> <y> <z> <block state> [container|screen|carrying <state>]");
        // Worlds are written to one text file of block and time lines, unlike the game, which
        // keeps region files and level data in the world folder.
        for (class_3218 world : this.worlds.values()) {
            String dimension = world.method_27983().method_29177().toString();
            lines.add("time " + dimension + " " + world.method_75260());
            for (class_2818 chunk : world.getLoadedChunks()) {
                class_2826[] sections = chunk.method_12006();
                for (int index = 0; index < sections.length; index++) {
                    if (sections[index].method_38292()) {
                        continue;
                    }
                    int baseY = chunk.method_31604(index) << 4;
                    for (int i = 0; i < 4096; i++) {
                        class_2680 state = sections[index].method_12254(i & 15, i >> 8, i >> 4 & 15);
                        if (!state.method_26215()) {
                            class_2338 pos = new class_2338(chunk.method_12004().method_8326() + (i & 15), baseY + (i >> 8),
                                    chunk.method_12004().method_8328() + (i >> 4 & 15));
                            lines.add(line(dimension, pos, state, SceneCommands.extra(state, world.method_8321(pos))));
                        }
                    }
                }
            }
            for (class_3218.SavedBlock block : world.unloadedSavedBlocks()) {
                class_2680 state = block.state();
                lines.add(line(dimension, block.pos(), state, block.carried() != null ? " carrying " + block.carried()
                        : SceneCommands.extra(state, state.method_26204().createBlockEntity(block.pos(), state))));
            }
        }
        Path path = method_27050(class_5218.field_24188).resolve(WORLD_FILE);
        try {
            Files.write(path, lines);
        } catch (IOException exception) {
            print("Could not save the world to " + path + ": " + exception);
        }
    }

    private static String line(String dimension, class_2338 pos, class_2680 state, String extra) {
        return dimension + " " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260() + " " + state + extra;
    }
}
