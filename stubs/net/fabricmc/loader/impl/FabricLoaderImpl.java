// Stand-in for Fabric Loader's FabricLoaderImpl (stand-in-only setGameDir), written for this project's build and tests; not Fabric's code.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private volatile Path gameDir = Path.of("").toAbsolutePath();

    private FabricLoaderImpl() {
    }

    /** Stand-in only: the stand-in server sets its run folder once as it starts, before any mod code. */
    public static void setGameDir(Path gameDir) {
        INSTANCE.gameDir = gameDir.toAbsolutePath().normalize();
    }

    @Override
    public Path getGameDir() {
        return this.gameDir;
    }

    @Override
    public Path getConfigDir() {
        return this.gameDir.resolve("config");
    }

    /**
     * Each call makes new instances, unlike Fabric Loader, which creates each entrypoint once and
     * reuses it; entries come from every fabric.mod.json the class loader finds, not from loaded
     * mod metadata.
     */
    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = FabricLoaderImpl.class.getClassLoader();
        }
        List<T> entrypoints = new ArrayList<>();
        try {
            for (URL file : Collections.list(loader.getResources("fabric.mod.json"))) {
                for (String className : entrypointClasses(file, key)) {
                    entrypoints.add(create(loader, className, type, file));
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Could not read fabric.mod.json files", exception);
        }
        return entrypoints;
    }

    private static List<String> entrypointClasses(URL file, String key) throws IOException {
        JsonElement root;
        try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader);
        }
        List<String> names = new ArrayList<>();
        if (!root.isJsonObject() || !root.getAsJsonObject().has("entrypoints")) {
            return names;
        }
        JsonElement entries = root.getAsJsonObject().getAsJsonObject("entrypoints").get(key);
        if (entries == null) {
            return names;
        }
        JsonArray list = new JsonArray();
        if (entries.isJsonArray()) {
            list = entries.getAsJsonArray();
        } else {
            list.add(entries);
        }
        for (JsonElement entry : list) {
            // An entry is a class name, or an object whose "value" is the class name.
            if (entry.isJsonObject()) {
                JsonObject object = entry.getAsJsonObject();
                // The object's "adapter" is ignored and "value" must be a plain class name; Fabric
                // Loader also accepts Class::member references, which Class.forName here cannot
                // load.
                names.add(object.get("value").getAsString());
            } else {
                names.add(entry.getAsString());
            }
        }
        return names;
    }

    private static <T> T create(ClassLoader loader, String className, Class<T> type, URL file) {
        try {
            Class<?> entrypoint = Class.forName(className, true, loader);
            var constructor = entrypoint.getDeclaredConstructor();
            constructor.setAccessible(true);
            return type.cast(constructor.newInstance());
        } catch (ReflectiveOperationException | ClassCastException exception) {
            throw new IllegalStateException("Could not create entrypoint " + className + " named in " + file,
                    exception);
        }
    }
}
