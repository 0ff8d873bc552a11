package com.calmelio;

import net.minecraft.class_3222;

import org.jspecify.annotations.Nullable;

/** Holds the player responsible for the current action on this thread, if any. */
public final class ProtectionActionContext {
    /**
     * Each thread gets its own slot, so one thread's action never shows another thread's player.
     */
    private static final ThreadLocal<class_3222> PLAYER = new ThreadLocal<>();

    private ProtectionActionContext() {
    }

    /**
     * A null player leaves any player already set in place; clear() is the only way to reset it.
     */
    public static void begin(@Nullable class_3222 player) {
        if (player != null) {
            PLAYER.set(player);
        }
    }

    public static @Nullable class_3222 player() {
        return PLAYER.get();
    }

    public static void clear() {
        PLAYER.remove();
    }
}
