// Stand-in for Fabric API's ServerPlayNetworking, written for this project's build and tests; not Fabric's code.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.StandInNetwork;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /** True only when the player's client registered a receiver for {@code id}. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return StandInNetwork.canSend(player, id);
    }

    /** Encodes the payload with its registered codec and delivers the decoded copy to the player's client. */
    public static void send(class_3222 player, class_8710 payload) {
        // Delivery is immediate here, unlike Fabric's asynchronous networking.
        StandInNetwork.send(player, payload);
    }
}
