// Stand-in for Minecraft's Box (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import java.util.Objects;

public class class_238 {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    @Override
    public boolean equals(Object other) {
        // Compares by ==, so -0.0 equals 0.0 and NaN nothing; the game uses Double.compare.
        return other instanceof class_238 box && box.minX == this.minX && box.minY == this.minY && box.minZ == this.minZ
                && box.maxX == this.maxX && box.maxY == this.maxY && box.maxZ == this.maxZ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.minX, this.minY, this.minZ, this.maxX, this.maxY, this.maxZ);
    }

    @Override
    public String toString() {
        return "Box[" + this.minX + ", " + this.minY + ", " + this.minZ + "] -> ["
                + this.maxX + ", " + this.maxY + ", " + this.maxZ + "]";
    }
}
