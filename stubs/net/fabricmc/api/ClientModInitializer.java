// Stand-in for Fabric Loader's ClientModInitializer, written for this project's build and tests; not Fabric's code.
package net.fabricmc.api;

/** A "client" entrypoint: runs as a client starts (here: as a player's stand-in client connects). */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
