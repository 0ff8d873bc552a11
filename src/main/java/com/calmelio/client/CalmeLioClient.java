package com.calmelio.client;

import com.calmelio.network.ProtectionSnapshotPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/** Client entry point: the outline shows the last claim snapshot the server sent. */
public final class CalmeLioClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Each payload replaces the drawn regions whole. Nothing is merged with earlier snapshots.
        ClientPlayNetworking.registerGlobalReceiver(ProtectionSnapshotPayload.ID,
                (payload, context) -> ProtectionDebugRenderer.show(payload.regions()));
    }
}
