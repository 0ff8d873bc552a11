// Stand-in for Minecraft's BlockEntityType (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import net.minecraft.block.entity.LecternBlockEntity;
import net.minecraft.block.entity.LockableContainerBlockEntity;

/**
 * Holds only a factory, while Minecraft's BlockEntityType also keeps the blocks it serves.
 * ENDER_CHEST here builds a plain class_2586, not the game's ender chest block entity.
 */
public final class class_2591<T extends class_2586> {
    public static final class_2591<LockableContainerBlockEntity> CHEST = register("chest", LockableContainerBlockEntity::new);
    public static final class_2591<LockableContainerBlockEntity> TRAPPED_CHEST =
            register("trapped_chest", LockableContainerBlockEntity::new);
    public static final class_2591<LockableContainerBlockEntity> BARREL = register("barrel", LockableContainerBlockEntity::new);
    public static final class_2591<LockableContainerBlockEntity> DISPENSER =
            register("dispenser", LockableContainerBlockEntity::new);
    public static final class_2591<LockableContainerBlockEntity> DROPPER = register("dropper", LockableContainerBlockEntity::new);
    public static final class_2591<class_2614> HOPPER = register("hopper", (type, pos, state) -> new class_2614(pos, state));
    public static final class_2591<class_2586> ENDER_CHEST = register("ender_chest", class_2586::new);
    public static final class_2591<LecternBlockEntity> LECTERN = register("lectern", LecternBlockEntity::new);
    public static final class_2591<class_2603> DAYLIGHT_DETECTOR =
            register("daylight_detector", (type, pos, state) -> new class_2603(pos, state));
    public static final class_2591<class_2669> PISTON = register("piston",
            (type, pos, state) -> new class_2669(pos, state, class_2246.field_10124.method_9564()));

    private final Factory<T> factory;

    private class_2591(Factory<T> factory) {
        this.factory = factory;
    }

    private static <T extends class_2586> class_2591<T> register(String path, Factory<T> factory) {
        return register(class_2960.method_60655("minecraft", path), factory);
    }

    public static <T extends class_2586> class_2591<T> register(class_2960 id, Factory<T> factory) {
        return class_2378.register(class_7923.field_41181, id, new class_2591<>(factory));
    }

    public T instantiate(class_2338 pos, class_2680 state) {
        return this.factory.create(this, pos, state);
    }

    @FunctionalInterface
    public interface Factory<T extends class_2586> {
        T create(class_2591<T> type, class_2338 pos, class_2680 state);
    }
}
