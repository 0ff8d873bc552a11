package com.calmelio;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jspecify.annotations.Nullable;

/** Holds the natural or automated cause of the block changes running on this thread, if any. */
public final class ProtectionUpdateContext {
    public enum Cause {
        PLANT_GROWTH,
        LEAF_DECAY,
        SHEEP_GRAZING,
        FROGSPAWN_HATCH,
        SNIFFER_HATCH,
        AUTHORIZED_AUTOMATION
    }

    /** Nested causes stack; only the innermost one is consulted. */
    private static final ThreadLocal<Deque<Cause>> CAUSES = new ThreadLocal<>();

    private ProtectionUpdateContext() {
    }

    /** Every call must be paired with end() on the same thread. */
    public static void begin(Cause cause) {
        Deque<Cause> causes = CAUSES.get();
        if (causes == null) {
            causes = new ArrayDeque<>();
            // Each thread gets its own stack on its first begin().
            CAUSES.set(causes);
        }
        causes.push(cause);
    }

    /** An unmatched call does nothing; an emptied stack drops its thread-local. */
    public static void end() {
        Deque<Cause> causes = CAUSES.get();
        if (causes == null || causes.isEmpty()) {
            return;
        }
        causes.pop();
        if (causes.isEmpty()) {
            // Removing the empty stack leaves no per-thread state once every cause has ended.
            CAUSES.remove();
        }
    }

    public static @Nullable Cause current() {
        Deque<Cause> causes = CAUSES.get();
        // Null when no cause is active on this thread.
        return causes == null || causes.isEmpty() ? null : causes.peek();
    }
}
