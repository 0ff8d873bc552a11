// Stand-in for Fabric API's PayloadTypeRegistry (server-to-client play payloads only), written for this project's build and tests; not Fabric's code.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.StandInNetwork;
import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Where a payload type's codec is registered before payloads of that type can be sent. */
public final class PayloadTypeRegistry<B extends class_2540> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    /** Fails when a codec is already registered for {@code id}. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        StandInNetwork.registerPlayS2C(id, (class_9139<? super class_9129, T>) (class_9139<?, T>) codec);
    }
}
