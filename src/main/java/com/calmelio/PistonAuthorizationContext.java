package com.calmelio;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jspecify.annotations.Nullable;

/**
 * Grants a scoped exemption from foreign-region checks while an authorized piston is executing its event. The context is
 * tied to the event's success and to the affected positions, so it is not applied to unrelated positions.
 */
public final class PistonAuthorizationContext {
    /**
     * Identifies one scheduled piston block event exactly, by dimension, packed position, event
     * type and data.
     */
    private record EventKey(String dimension, long pos, int type, int data) {
    }

    /**
     * expiresAt is a world time; the entry is dropped once the time passes it.
     */
    private record PendingAuthorization(RedstoneAuthorizationContext.Authorization authorization, long expiresAt) {
    }

    private record EventPosition(String dimension, long pos) {
    }

    /**
     * planned holds one flag, set once the game itself has planned the pull being checked.
     */
    private record RetractionPreflight(class_3218 world, long headPos, boolean[] planned) {
    }

    public record PistonSnapshot(String dimension, long pos,
            RedstoneAuthorizationContext.Authorization authorization, long expiresAt) {
    }

    /**
     * One per piston event or validation on the current thread; nested events stack, and only the
     * innermost scope is consulted.
     */
    private static final class Scope {
        private final RedstoneAuthorizationContext.@Nullable Authorization authorization;
        private final Set<EventPosition> affectedPositions = new HashSet<>();

        private Scope(RedstoneAuthorizationContext.@Nullable Authorization authorization) {
            this.authorization = authorization;
        }
    }

    /**
     * PENDING lives about two ticks; ACTIVE_PISTONS until the piston retracts; MOVING_PISTONS
     * about ten ticks or until the moving block is gone. The last two are persisted.
     */
    private static final Map<EventKey, PendingAuthorization> PENDING = new HashMap<>();
    private static final Map<EventPosition, RedstoneAuthorizationContext.Authorization> ACTIVE_PISTONS = new HashMap<>();
    private static final Map<EventPosition, PendingAuthorization> MOVING_PISTONS = new HashMap<>();
    private static final ThreadLocal<Deque<Scope>> SCOPES = new ThreadLocal<>();
    private static final ThreadLocal<Deque<RetractionPreflight>> RETRACTION_PREFLIGHTS = new ThreadLocal<>();

    private PistonAuthorizationContext() {
    }

    /**
     * Captures a piston's authorization when its block event is scheduled. The pending entry is consumed only by the exact
     * matching block event, which has no ambient fallback.
     */
    public static boolean prepareEvent(class_3218 world, class_2338 pistonPos, int type, int data) {
        // Pruned first so a stale entry from an earlier event with the same key cannot be
        // overwritten or reused.
        expire(world.method_75260());
        // Use the ambient redstone authorization, else the one of an already-active piston; unauthorized pistons in a
        // protected region are refused.
        RedstoneAuthorizationContext.Authorization authorization = RedstoneAuthorizationContext.current(world);
        if (authorization == null) authorization = ACTIVE_PISTONS.get(position(world, pistonPos));
        if (authorization == null && ProtectionRules.isProtected(world, pistonPos)) return false;
        if (authorization != null) {
            // Kept until two ticks from now, enough for the block event queued this tick to run
            // and consume it.
            PENDING.put(eventKey(world, pistonPos, type, data),
                    new PendingAuthorization(authorization, world.method_75260() + 2L));
        }
        // True even with no authorization when the piston is outside any protected region; such
        // events simply run without one.
        return true;
    }

    public static void discardPreparedEvent(class_3218 world, class_2338 pistonPos, int type, int data) {
        PENDING.remove(eventKey(world, pistonPos, type, data));
    }

    /**
     * Arms destination validation for a piston event. Without a prepared event it relies on the ambient redstone
     * authorization.
     */
    public static void beginValidation(class_3218 world, class_2338 pistonPos, int type, int data) {
        // Reads but does not remove the pending entry, so beginEvent can still consume it
        // afterwards.
        PendingAuthorization pending = PENDING.get(eventKey(world, pistonPos, type, data));
        RedstoneAuthorizationContext.Authorization authorization = pending == null
                ? RedstoneAuthorizationContext.current(world) : pending.authorization;
        RedstoneAuthorizationContext.begin(world, authorization);
        scopes().push(new Scope(authorization));
    }

    /**
     * Must pair with beginValidation or beginEvent on the same thread; the scope pop and context
     * end have to stay balanced.
     */
    public static void endValidation() {
        popScope();
        RedstoneAuthorizationContext.end();
    }

    /**
     * Marks the piston head position that is being treated as air while a retraction is checked.
     */
    public static void beginRetractionPreflight(class_3218 world, class_2338 headPos) {
        retractionPreflights().push(new RetractionPreflight(world, headPos.method_10063(), new boolean[1]));
    }

    /**
     * Notes that the game planned the pull checked by the innermost preflight; outside a preflight it does nothing.
     */
    public static void markRetractionPreflightPlanned() {
        Deque<RetractionPreflight> preflights = RETRACTION_PREFLIGHTS.get();
        if (preflights != null && !preflights.isEmpty()) preflights.peek().planned[0] = true;
    }

    public static boolean isRetractionPreflightPlanned() {
        Deque<RetractionPreflight> preflights = RETRACTION_PREFLIGHTS.get();
        return preflights != null && !preflights.isEmpty() && preflights.peek().planned[0];
    }

    public static void endRetractionPreflight() {
        Deque<RetractionPreflight> preflights = RETRACTION_PREFLIGHTS.get();
        if (preflights == null || preflights.isEmpty()) return;
        preflights.pop();
        // Removing the emptied ThreadLocal keeps no per-thread deque alive between events.
        if (preflights.isEmpty()) RETRACTION_PREFLIGHTS.remove();
    }

    public static boolean isRetractionPreflightAir(class_3218 world, class_2338 pos) {
        Deque<RetractionPreflight> preflights = RETRACTION_PREFLIGHTS.get();
        if (preflights == null || preflights.isEmpty()) return false;
        RetractionPreflight preflight = preflights.peek();
        // Compares the world by identity and the position by its packed long, against only the
        // innermost preflight.
        return preflight.world == world && preflight.headPos == pos.method_10063();
    }

    public static void beginEvent(class_3218 world, class_2338 pistonPos, int type, int data) {
        expire(world.method_75260());
        // Removed, not read, so each prepared authorization is used by at most one event run.
        PendingAuthorization pending = PENDING.remove(eventKey(world, pistonPos, type, data));
        RedstoneAuthorizationContext.Authorization authorization = pending == null ? null : pending.authorization;
        RedstoneAuthorizationContext.begin(world, authorization);
        scopes().push(new Scope(authorization));
    }

    /**
     * type 0 is treated as a push and types 1 and 2 as retractions when tracking active pistons.
     */
    public static void endEvent(class_3218 world, class_2338 pistonPos, int type, boolean succeeded) {
        Scope scope = popScope();
        // Extend only positions explicitly approved by canAffect(...) that now hold a moving piston block, and only for a
        // short grace window.
        if (scope != null && succeeded && scope.authorization != null) {
            for (EventPosition affectedPosition : scope.affectedPositions) {
                class_2338 affectedPos = class_2338.method_10092(affectedPosition.pos);
                if (world.method_8320(affectedPos).method_27852(class_2246.field_10008)) {
                    // Each moving block keeps the event's authorization for ten ticks so its later
                    // ticks in beginMovingPistonTick can still use it.
                    MOVING_PISTONS.put(affectedPosition,
                            new PendingAuthorization(scope.authorization, world.method_75260() + 10L));
                    CircuitAuthorizationPersistence.markDirty();
                }
            }
        }
        // A successful push records the piston as active; a successful retraction clears it.
        if (scope != null && succeeded && type == 0 && scope.authorization != null) {
            ACTIVE_PISTONS.put(position(world, pistonPos), scope.authorization);
            CircuitAuthorizationPersistence.markDirty();
        } else if (succeeded && (type == 1 || type == 2)) {
            if (ACTIVE_PISTONS.remove(position(world, pistonPos)) != null) CircuitAuthorizationPersistence.markDirty();
        }
        RedstoneAuthorizationContext.end();
    }

    /**
     * Allowed when both positions lie outside any region, or the authorization covers the shared
     * region, or a player holds access to both regions. Otherwise denied, and an online
     * authorizing player is told whose region blocked it.
     */
    public static boolean canAffect(class_3218 world, class_2338 pistonPos, class_2338 affectedPos) {
        Optional<ProtectionRegion> pistonRegion = ProtectionStore.current().flatMap(store -> store.at(world, pistonPos));
        Optional<ProtectionRegion> affectedRegion = ProtectionStore.current().flatMap(store -> store.at(world, affectedPos));
        // A piston outside every region may only affect positions that are also outside every
        // region.
        if (pistonRegion.isEmpty()) return affectedRegion.isEmpty();
        if (affectedRegion.isEmpty()) return false;
        RedstoneAuthorizationContext.Authorization authorization = RedstoneAuthorizationContext.current(world);
        if (authorization != null && pistonRegion.get().id.equals(affectedRegion.get().id)
                && (authorization.authorizes(pistonRegion.get()) || authorization.authorizesPlayerAccess(pistonRegion.get()))) {
            return true;
        }
        // Crossing between two different regions needs a player-backed authorization with access
        // to both.
        if (authorization != null && authorization.playerId() != null
                && authorization.authorizesPlayerAccess(pistonRegion.get())
                && authorization.authorizesPlayerAccess(affectedRegion.get())) {
            return true;
        }
        if (authorization != null && authorization.playerId() != null) {
            class_3222 player = world.method_8503().method_3760().method_14602(authorization.playerId());
            // The region named is the one the player may not access: the affected one when the
            // piston's own region is theirs.
            if (player != null) ProtectionRules.denied(player, (authorization.authorizesPlayerAccess(pistonRegion.get())
                    ? affectedRegion : pistonRegion).get().ownerName);
        }
        return false;
    }

    /**
     * Records the affected position in the current scope if {@link #canAffect} allows it. The authorization is limited to
     * that single position.
     */
    public static void authorizePosition(class_3218 world, class_2338 pistonPos, class_2338 affectedPos) {
        Scope scope = currentScope();
        // Scopes without authorization record nothing, so isAuthorizedPosition stays false for
        // every position in them.
        if (scope == null || scope.authorization == null || !canAffect(world, pistonPos, affectedPos)) return;
        scope.affectedPositions.add(position(world, affectedPos));
    }

    /**
     * Applies the authorization recorded for a moving piston block while it ticks, falling back to the ambient redstone
     * authorization.
     */
    public static void beginMovingPistonTick(class_3218 world, class_2338 pos) {
        expire(world.method_75260());
        PendingAuthorization pending = MOVING_PISTONS.get(position(world, pos));
        // A recorded moving-piston authorization wins over the ambient one.
        RedstoneAuthorizationContext.Authorization authorization = pending == null
                ? RedstoneAuthorizationContext.current(world) : pending.authorization;
        RedstoneAuthorizationContext.begin(world, authorization);
    }

    /**
     * Must pair with beginMovingPistonTick, since it always ends the redstone context.
     */
    public static void endMovingPistonTick(class_3218 world, class_2338 pos) {
        // Forget the recorded authorization once the moving piston block is gone.
        if (!world.method_8320(pos).method_27852(class_2246.field_10008)
                && MOVING_PISTONS.remove(position(world, pos)) != null) {
            CircuitAuthorizationPersistence.markDirty();
        }
        RedstoneAuthorizationContext.end();
    }

    /**
     * Whether the position was authorized within the current piston scope.
     */
    public static boolean isAuthorizedPosition(class_3218 world, class_2338 pos) {
        Scope scope = currentScope();
        return scope != null && scope.authorization != null && scope.affectedPositions.contains(position(world, pos));
    }

    /**
     * Snapshots of the active pistons; they never expire.
     */
    public static List<PistonSnapshot> activeSnapshots() {
        List<PistonSnapshot> snapshots = new ArrayList<>();
        // Stored with Long.MAX_VALUE as the expiry because active entries never expire.
        ACTIVE_PISTONS.forEach((key, value) -> snapshots.add(new PistonSnapshot(key.dimension, key.pos, value, Long.MAX_VALUE)));
        return snapshots;
    }

    public static List<PistonSnapshot> movingSnapshots() {
        List<PistonSnapshot> snapshots = new ArrayList<>();
        MOVING_PISTONS.forEach((key, value) -> snapshots.add(new PistonSnapshot(key.dimension, key.pos, value.authorization, value.expiresAt)));
        return snapshots;
    }

    /**
     * Replaces all state; validate is called on each entry before it is stored.
     */
    public static void restore(List<PistonSnapshot> active, List<PistonSnapshot> moving) {
        ACTIVE_PISTONS.clear(); MOVING_PISTONS.clear();
        for (PistonSnapshot snapshot : active) {
            RedstoneAuthorizationContext.validate(snapshot.authorization);
            ACTIVE_PISTONS.put(new EventPosition(snapshot.dimension, snapshot.pos), snapshot.authorization);
        }
        for (PistonSnapshot snapshot : moving) {
            RedstoneAuthorizationContext.validate(snapshot.authorization);
            MOVING_PISTONS.put(new EventPosition(snapshot.dimension, snapshot.pos),
                    new PendingAuthorization(snapshot.authorization, snapshot.expiresAt));
        }
    }

    /**
     * Only the calling thread's scope and preflight stacks are cleared; other threads keep theirs.
     */
    public static void clear() {
        PENDING.clear();
        ACTIVE_PISTONS.clear();
        MOVING_PISTONS.clear();
        SCOPES.remove();
        RETRACTION_PREFLIGHTS.remove();
    }

    private static @Nullable Scope popScope() {
        Deque<Scope> scopes = SCOPES.get();
        if (scopes == null || scopes.isEmpty()) return null;
        Scope scope = scopes.pop();
        if (scopes.isEmpty()) SCOPES.remove();
        return scope;
    }


    private static @Nullable Scope currentScope() {
        Deque<Scope> scopes = SCOPES.get();
        return scopes == null || scopes.isEmpty() ? null : scopes.peek();
    }

    /**
     * Entries stay valid through their expiresAt tick and are dropped on the first tick after it.
     */
    private static void expire(long currentTime) {
        PENDING.values().removeIf(authorization -> authorization.expiresAt < currentTime);
        boolean removed = MOVING_PISTONS.values().removeIf(authorization -> authorization.expiresAt < currentTime);
        if (removed) CircuitAuthorizationPersistence.markDirty();
    }

    private static EventKey eventKey(class_3218 world, class_2338 pos, int type, int data) {
        // The position is packed to a long so keys compare by value without holding block position
        // objects.
        return new EventKey(ProtectionStore.dimensionId(world), pos.method_10063(), type, data);
    }

    private static EventPosition position(class_3218 world, class_2338 pos) {
        return new EventPosition(ProtectionStore.dimensionId(world), pos.method_10063());
    }

    private static Deque<Scope> scopes() {
        Deque<Scope> scopes = SCOPES.get();
        if (scopes == null) {
            scopes = new ArrayDeque<>();
            SCOPES.set(scopes);
        }
        return scopes;
    }

    private static Deque<RetractionPreflight> retractionPreflights() {
        Deque<RetractionPreflight> preflights = RETRACTION_PREFLIGHTS.get();
        if (preflights == null) {
            preflights = new ArrayDeque<>();
            RETRACTION_PREFLIGHTS.set(preflights);
        }
        return preflights;
    }
}
