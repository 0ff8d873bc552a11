/*
 * Carries protection regions over the network as flat RegionView records. from converts
 * ProtectionRegion objects, CODEC pairs write with read, and method_56479 tags the payload with
 * the regions ID. write and read must agree on field order: a count, two strings, then six ints.
 * read rejects a bad count before allocating any space for it.
 */
package com.calmelio.network;

import com.calmelio.CalmeLio;
import com.calmelio.ProtectionRegion;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ProtectionSnapshotPayload(List<RegionView> regions) implements class_8710 {
    public static final class_8710.class_9154<ProtectionSnapshotPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(CalmeLio.MOD_ID, "regions"));
    /**
     * write is an instance method and read is static, so the codec serializes an existing payload
     * and builds a new one from the buffer.
     */
    public static final class_9139<class_9129, ProtectionSnapshotPayload> CODEC =
            class_9139.method_56438(ProtectionSnapshotPayload::write, ProtectionSnapshotPayload::read);

    public static ProtectionSnapshotPayload from(List<ProtectionRegion> regions) {
        // Stream.toList gives an unmodifiable list of per-region copies, so later changes to the
        // ProtectionRegion objects don't alter this payload.
        return new ProtectionSnapshotPayload(regions.stream().map(RegionView::from).toList());
    }

    private void write(class_9129 buffer) {
        buffer.method_10804(this.regions.size());
        for (RegionView region : this.regions) {
            buffer.method_10814(region.dimension);
            buffer.method_10814(region.ownerName);
            buffer.method_53002(region.minX);
            buffer.method_53002(region.minY);
            buffer.method_53002(region.minZ);
            buffer.method_53002(region.maxX);
            buffer.method_53002(region.maxY);
            buffer.method_53002(region.maxZ);
        }
    }

    private static ProtectionSnapshotPayload read(class_9129 buffer) {
        int count = buffer.method_10816();
        // A negative or huge count, such as 200000 from a malformed buffer, fails here instead of
        // sizing the ArrayList below.
        if (count < 0 || count > 100_000) {
            throw new IllegalArgumentException("Invalid protection count: " + count);
        }
        List<RegionView> regions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates these arguments left to right, so the reads take fields from the
            // buffer in the same order write emitted them.
            regions.add(new RegionView(
                    buffer.method_10800(256),
                    buffer.method_10800(64),
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readInt(),
                    buffer.readInt()
            ));
        }
        return new ProtectionSnapshotPayload(List.copyOf(regions));
    }

    @Override
    public class_8710.class_9154<ProtectionSnapshotPayload> method_56479() {
        return ID;
    }

    public record RegionView(
            String dimension,
            String ownerName,
            int minX,
            int minY,
            int minZ,
            int maxX,
            int maxY,
            int maxZ
    ) {
        /**
         * Copies the bounds as stored; nothing here checks that each min is at most its max.
         */
        private static RegionView from(ProtectionRegion region) {
            return new RegionView(
                    region.dimension,
                    region.ownerName,
                    region.minX,
                    region.minY,
                    region.minZ,
                    region.maxX,
                    region.maxY,
                    region.maxZ
            );
        }
    }
}
