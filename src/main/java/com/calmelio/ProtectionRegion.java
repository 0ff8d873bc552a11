/*
 * Models an inclusive, axis-aligned block box in one named dimension, owned by a UUID stored as
 * text or by the fixed server ID. The two-position constructor orders each axis so min never
 * exceeds max, which containment and overlap checks assume.
 */
package com.calmelio;

import java.util.UUID;

import net.minecraft.class_2338;

public final class ProtectionRegion {
    public static final UUID SERVER_OWNER_ID = UUID.fromString("0846da90-751e-5a7f-9e67-5f9b50ba6f51");
    public static final String SERVER_OWNER_NAME = "Server";

    public String id;
    public String ownerId;
    public String ownerName;
    public String dimension;
    public int minX;
    public int minY;
    public int minZ;
    public int maxX;
    public int maxY;
    public int maxZ;

    public ProtectionRegion() {
    }

    /**
     * Corners may come in any order: (5,10,2) and (1,3,8) give min (1,3,2) and max (5,10,8). Each
     * call assigns a new random id.
     */
    public ProtectionRegion(UUID ownerId, String ownerName, String dimension, class_2338 first, class_2338 second) {
        this.id = UUID.randomUUID().toString();
        this.ownerId = ownerId.toString();
        this.ownerName = ownerName;
        this.dimension = dimension;
        this.minX = Math.min(first.method_10263(), second.method_10263());
        this.minY = Math.min(first.method_10264(), second.method_10264());
        this.minZ = Math.min(first.method_10260(), second.method_10260());
        this.maxX = Math.max(first.method_10263(), second.method_10263());
        this.maxY = Math.max(first.method_10264(), second.method_10264());
        this.maxZ = Math.max(first.method_10260(), second.method_10260());
    }

    public UUID ownerUuid() {
        return UUID.fromString(ownerId);
    }

    /**
     * Compares text, so a null ownerId yields false instead of throwing.
     */
    public boolean isServerOwned() {
        return SERVER_OWNER_ID.toString().equals(ownerId);
    }

    public boolean contains(class_2338 pos) {
        return pos.method_10263() >= minX && pos.method_10263() <= maxX
                && pos.method_10264() >= minY && pos.method_10264() <= maxY
                && pos.method_10260() >= minZ && pos.method_10260() <= maxZ;
    }

    /**
     * Bounds are inclusive, so boxes touching only at a face count as overlapping.
     */
    public boolean intersects(ProtectionRegion other) {
        return dimension.equals(other.dimension)
                && minX <= other.maxX && maxX >= other.minX
                && minY <= other.maxY && maxY >= other.minY
                && minZ <= other.maxZ && maxZ >= other.minZ;
    }

    /**
     * The long cast prevents int overflow, and inclusive bounds mean minX 0 to maxX 9 gives 10.
     */
    public long width() {
        return (long) maxX - minX + 1L;
    }

    public long depth() {
        return (long) maxZ - minZ + 1L;
    }
}
