// Stand-in for Fabric Loader's ModInitializer, written for this project's build and tests; not Fabric's code.
package net.fabricmc.api;

/** A "main" entrypoint: runs once as the game starts, before the server. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
