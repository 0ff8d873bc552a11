package com.calmelio.client;

import com.calmelio.network.ProtectionSnapshotPayload;

import java.util.List;

import net.minecraft.class_12021;
import net.minecraft.class_12179;
import net.minecraft.class_12180;
import net.minecraft.class_238;
import net.minecraft.class_310;
import net.minecraft.class_4604;
import net.minecraft.class_638;
import net.minecraft.class_863;

/**
 * Draws the outlines of the claims in the client's dimension, from the last snapshot received.
 * Purely cosmetic: the server enforces the claims.
 */
public final class ProtectionDebugRenderer implements class_863.class_864 {
    private static final int OUTLINE_COLOR = 0xFF33CC66;
    /**
     * Volatile because the network handler writes it and each frame reads it. The list is only
     * ever replaced, never changed in place.
     */
    private static volatile List<ProtectionSnapshotPayload.RegionView> regions = List.of();

    /** Each snapshot replaces the previous one whole. */
    public static void show(List<ProtectionSnapshotPayload.RegionView> snapshot) {
        // Copied, so later changes to the caller's list do not reach the renderer.
        regions = List.copyOf(snapshot);
    }

    @Override
    public void method_23109(double cameraX, double cameraY, double cameraZ, class_12021 store,
                             class_4604 frustum, float tickProgress) {
        class_638 world = class_310.method_1551().field_1687;
        // Nothing to draw while no client world is loaded.
        if (world == null) {
            return;
        }
        // Same string form as ProtectionStore.dimensionId, so ids from the server compare equal.
        String dimension = world.method_27983().method_29177().toString();
        for (ProtectionSnapshotPayload.RegionView region : regions) {
            // Claims in other dimensions are skipped. Example: a claim from x 0 to 8 covers nine
            // blocks and is drawn from 0.0 to 9.0.
            if (region.dimension().equals(dimension)) {
                // Bounds are inclusive block coordinates, so the box ends one past the max block.
                class_12180.method_75541(new class_238(region.minX(), region.minY(), region.minZ(),
                        region.maxX() + 1, region.maxY() + 1, region.maxZ() + 1),
                        class_12179.method_75535(OUTLINE_COLOR));
            }
        }
    }
}
