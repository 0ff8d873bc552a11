// Stand-in for Fabric API's networking internals: an in-process network between the stand-in server and stand-in clients, written for this project's build and tests; not Fabric's code.
package net.fabricmc.fabric.impl.networking;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Each connected player has a connection; a player who joins with the mod's client also has a
 * client whose receivers are registered by the mod's {@code client} entrypoints. Sending encodes
 * the payload with its registered codec into a {@code class_9129} buffer, decodes it back, and
 * hands the decoded payload to the client's receiver for its id.
 *
 * <p>Stand-in-only API for the stand-in server and tests: {@link #connect}, {@link #sender},
 * {@link #disconnect}, {@link #reset}. The other public methods back the Fabric API classes.
 */
public final class StandInNetwork {
    private static final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ?>> PLAY_S2C_CODECS =
            new ConcurrentHashMap<>();
    private static final Map<UUID, Connection> CONNECTIONS = new ConcurrentHashMap<>();
    /** The client whose client entrypoints are running, so receivers registered now land in it. */
    private static volatile Connection registering;

    private StandInNetwork() {
    }

    /**
     * Opens the player's connection. With the mod's client, every {@code client} entrypoint runs
     * while this player's client is the one registering receivers. Payloads this client receives
     * are printed through {@code out}.
     */
    public static synchronized void connect(class_3222 player, boolean withModClient, Consumer<String> out) {
        Connection connection = new Connection(player, out);
        CONNECTIONS.put(player.method_5667(), connection);
        if (!withModClient) {
            return;
        }
        registering = connection;
        try {
            for (ClientModInitializer initializer
                    : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
                initializer.onInitializeClient();
            }
        } finally {
            registering = null;
        }
    }

    /** Sends to the player's client. */
    public static PacketSender sender(class_3222 player) {
        return payload -> send(player, payload);
    }

    public static void disconnect(class_3222 player) {
        CONNECTIONS.remove(player.method_5667());
    }

    /** Drops every connection and registered codec. */
    public static synchronized void reset() {
        CONNECTIONS.clear();
        PLAY_S2C_CODECS.clear();
        registering = null;
    }

    public static <T extends class_8710> void registerPlayS2C(class_8710.class_9154<T> id,
                                                              class_9139<? super class_9129, T> codec) {
        if (PLAY_S2C_CODECS.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException("Payload type " + id.id() + " is already registered");
        }
    }

    public static <T extends class_8710> boolean registerReceiver(class_8710.class_9154<T> id,
                                                                  ClientPlayNetworking.PlayPayloadHandler<T> handler) {
        Connection connection = registering;
        // Receivers here belong to one client and can only be added while connect runs its
        // entrypoints, unlike Fabric's global receivers, which can be registered at any time.
        if (connection == null) {
            throw new IllegalStateException("Client receivers can only be registered while a stand-in client"
                    + " starts (StandInNetwork.connect with the mod's client)");
        }
        return connection.receivers.putIfAbsent(id, handler) == null;
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        Connection connection = CONNECTIONS.get(player.method_5667());
        return connection != null && connection.receivers.containsKey(id);
    }

    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        class_8710.class_9154<?> id = payload.method_56479();
        class_9139<class_9129, class_8710> codec = (class_9139<class_9129, class_8710>) PLAY_S2C_CODECS.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("No codec registered for payload type " + id.id());
        }
        Connection connection = CONNECTIONS.get(player.method_5667());
        if (connection == null) {
            throw new IllegalStateException(name(player) + " is not connected");
        }
        class_9129 buffer = new class_9129();
        codec.encode(buffer, payload);
        class_8710 received = codec.decode(buffer);
        ClientPlayNetworking.PlayPayloadHandler<class_8710> handler =
                (ClientPlayNetworking.PlayPayloadHandler<class_8710>) connection.receivers.get(id);
        // A client without a receiver for this id drops the payload.
        if (handler == null) {
            return;
        }
        connection.out.accept("[" + name(player) + "'s client] received " + id.id() + ": " + received);
        // The handler runs at once on the sending thread, not later on a client thread as in
        // Fabric.
        handler.receive(received, connection);
    }

    private static String name(class_3222 player) {
        return player.method_5477().getString();
    }

    private static final class Connection implements ClientPlayNetworking.Context {
        private final class_3222 player;
        private final Consumer<String> out;
        private final Map<class_8710.class_9154<?>, ClientPlayNetworking.PlayPayloadHandler<?>> receivers =
                new ConcurrentHashMap<>();

        Connection(class_3222 player, Consumer<String> out) {
            this.player = player;
            this.out = out;
        }

        @Override
        public class_310 client() {
            return class_310.method_1551();
        }

        @Override
        public class_1657 player() {
            return this.player;
        }
    }
}
