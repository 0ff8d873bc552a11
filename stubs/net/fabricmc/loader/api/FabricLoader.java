// Stand-in for Fabric Loader's FabricLoader, written for this project's build and tests; not Fabric's code.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** The folder the game runs in. */
    Path getGameDir();

    /** {@code <game dir>/config}; not created here. */
    Path getConfigDir();

    /**
     * A new instance of every class named under {@code "entrypoints"."<key>"} in each
     * {@code fabric.mod.json} on the classpath, in file order.
     */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
