// Stand-in for Minecraft's Entity (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final class_1299<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private class_1937 world;
    private double x;
    private double y;
    private double z;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    /** The entity's number, unique in the running game. */
    public int getId() {
        return this.id;
    }

    public UUID method_5667() {
        return this.uuid;
    }

    public class_2561 method_5477() {
        return this.type.getName();
    }

    public class_1299<?> method_5864() {
        return this.type;
    }

    public class_1937 method_73183() {
        return this.world;
    }

    public void setWorld(class_1937 world) {
        this.world = world;
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(this.x, this.y, this.z);
    }

    /** A player touches this entity. */
    public void method_5694(class_1657 player) {
    }
}
