// Stand-in for Minecraft's EntityType (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import net.minecraft.entity.vehicle.ChestMinecartEntity;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_3222> PLAYER = register("player", "Player", null);
    public static final class_1299<class_1531> ARMOR_STAND = register("armor_stand", "Armor Stand", class_1531::new);
    public static final class_1299<class_1533> ITEM_FRAME = register("item_frame", "Item Frame", class_1533::new);
    public static final class_1299<class_1533> GLOW_ITEM_FRAME =
            register("glow_item_frame", "Glow Item Frame", class_1533::new);
    public static final class_1299<ChestMinecartEntity> CHEST_MINECART =
            register("chest_minecart", "Minecart with Chest", ChestMinecartEntity::new);
    public static final class_1299<class_1542> ITEM = register("item", "Item", class_1542::new);

    private final String name;
    private final Factory<T> factory;

    private class_1299(String name, Factory<T> factory) {
        this.name = name;
        this.factory = factory;
    }

    private static <T extends class_1297> class_1299<T> register(String path, String name, Factory<T> factory) {
        return register(class_2960.method_60655("minecraft", path), name, factory);
    }

    /** A null factory makes a type that cannot be summoned. */
    public static <T extends class_1297> class_1299<T> register(class_2960 id, String name, Factory<T> factory) {
        return class_2378.register(class_7923.field_41177, id, new class_1299<>(name, factory));
    }

    /** A new entity of this type in the world, or null when this type cannot be summoned. */
    public T create(class_1937 world) {
        return this.factory == null ? null : this.factory.create(this, world);
    }

    public boolean method_20210(class_6862<class_1299<?>> tag) {
        // Always false here; the game's checks whether the type is in the tag.
        return false;
    }

    public class_2561 getName() {
        return class_2561.method_43470(this.name);
    }

    @FunctionalInterface
    public interface Factory<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
