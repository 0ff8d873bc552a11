// Stand-in for Fabric API's ClientPlayNetworking, written for this project's build and tests; not Fabric's code.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.impl.networking.StandInNetwork;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    /**
     * Registers the receiver in the stand-in client being set up (a client entrypoint runs while
     * {@code StandInNetwork.connect} opens a player's connection with the mod's client). False when
     * that client already has a receiver for {@code id}.
     */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id,
                                                                       PlayPayloadHandler<T> handler) {
        return StandInNetwork.registerReceiver(id, handler);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();

        /** The player this client plays as (here the server's player object). */
        class_1657 player();
    }
}
