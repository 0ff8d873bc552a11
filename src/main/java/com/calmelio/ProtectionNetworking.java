/*
 * Registers the outline snapshot payload and a join hook, then pushes claim snapshots to players.
 * Both the join hook and broadcast go through send, which checks that the client can receive the
 * payload and trims the list according to the outlineVisibility setting read from ProtectionConfig
 * at send time.
 */
package com.calmelio;

import com.calmelio.network.ProtectionSnapshotPayload;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Server side of the optional cosmetic outline. It sends the visible claims on join and on broadcast,
 * only to clients that can receive the payload.
 */
public final class ProtectionNetworking {
    private ProtectionNetworking() {
    }

    public static void register() {
        // Registering the payload type first is required before any send of it, so register must
        // run during initialization, before players can join.
        PayloadTypeRegistry.playS2C().register(ProtectionSnapshotPayload.ID, ProtectionSnapshotPayload.CODEC);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                send(handler.field_14140, ProtectionStore.get().regions()));
    }

    public static void broadcast(MinecraftServer server, List<ProtectionRegion> regions) {
        for (class_3222 player : server.method_3760().method_14571()) {
            send(player, regions);
        }
    }

    private static void send(class_3222 player, List<ProtectionRegion> regions) {
        if (ServerPlayNetworking.canSend(player, ProtectionSnapshotPayload.ID)) {
            List<ProtectionRegion> visible = switch (ProtectionConfig.get().outlineVisibility) {
                // A disabled setting still sends an empty snapshot rather than skipping the send.
                case "disabled" -> List.of();
                // Keeps only regions for which ProtectionStore.canAccess is true for this player.
                case "own_and_trusted" -> regions.stream()
                        .filter(region -> ProtectionStore.get().canAccess(player, region))
                        .toList();
                // Config validation limits the setting to three values, so this branch serves
                // "all".
                default -> regions;
            };
            ServerPlayNetworking.send(player, ProtectionSnapshotPayload.from(visible));
        }
    }
}
