/*
 * Carries the authority behind a redstone signal, either the player who started it or the claim it
 * began in, through each propagation step so that current() can report it. Every begin variant
 * funnels into begin, which pushes an Authorization and a matching Scope onto two per-thread
 * stacks, switches ProtectionActionContext to the authorizing player when online, and opens an
 * AUTHORIZED_AUTOMATION update context for claim-only signals; end pops both and undoes those
 * switches, so each begin must be paired with an end on the same thread. Delayed signals live in a
 * server-wide map: captureScheduledTick stores the current authorization under dimension, position
 * and block id with an expiry, beginScheduledTick consumes it, and snapshots and restore let
 * CircuitAuthorizationPersistence save it, with markDirty called when capture, consumption or
 * expiry changes the map.
 */
package com.calmelio;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.jspecify.annotations.Nullable;

public final class RedstoneAuthorizationContext {
    /**
     * Only SCULK_SENSOR and PLAYER_INTERACTION are tested or chosen inside this class; the other
     * values are passed in by callers and just recorded.
     */
    public enum Trigger {
        PLAYER_INTERACTION,
        PRESSURE_PLATE_OR_TRIPWIRE,
        TARGET,
        SCULK_SENSOR,
        OBSERVER,
        DAYLIGHT_SENSOR,
        MODDED_AUTOMATION
    }

    /**
     * Holds what end needs to undo one begin: the player to restore and which of the two contexts
     * begin opened.
     */
    private record Scope(
        @Nullable class_3222 previousPlayer,
        boolean playerChanged,
        boolean claimAutomation
    ) {
    }

    /**
     * generationId is a fresh random UUID for each authorization built here, so signals that reuse
     * one object share one id; operator records the player's operator status when it was built.
     */
    public record Authorization(
        UUID generationId,
        @Nullable UUID playerId,
        @Nullable UUID claimId,
        @Nullable UUID claimOwnerId,
        String originDimension,
        long originPos,
        Trigger trigger,
        long createdAt,
        boolean permitted,
        boolean operator
    ) {
        public boolean isSculk() {
            return trigger == Trigger.SCULK_SENSOR;
        }

        /**
         * Both the claim id and its owner must match, so a claim whose owner changed after the
         * signal started is no longer authorized, and a denied or claimless authorization never
         * is.
         */
        public boolean authorizes(ProtectionRegion region) {
            return permitted
                && claimId != null
                && claimOwnerId != null
                && claimId.toString().equals(region.id)
                && claimOwnerId.equals(region.ownerUuid());
        }

        /**
         * Re-checks access at use time from the stored player id and operator flag, so the player
         * need not be online.
         */
        public boolean authorizesPlayerAccess(ProtectionRegion region) {
            return permitted
                && playerId != null
                && ProtectionStore.get().canAccess(playerId, operator, region);
        }
    }

    /**
     * Persistable form of one scheduled entry, with the block id as a string that restore parses
     * and validates.
     */
    public record ScheduledSnapshot(
        String dimension,
        long pos,
        String blockId,
        Authorization authorization,
        long expiresAt
    ) {
    }

    /**
     * pos is the packed long from method_10063, so keys compare by value without holding a
     * class_2338.
     */
    private record ScheduledKey(String dimension, long pos, class_2960 blockId) {
    }

    private record ScheduledAuthorization(Authorization authorization, long expiresAt) {
    }

    /**
     * One map for the whole server, not per thread; entries are dropped once their expiresAt falls
     * below the method_75260 time passed to expire.
     */
    private static final Map<ScheduledKey, ScheduledAuthorization> SCHEDULED = new HashMap<>();
    /**
     * Both thread-local stacks are pushed together in begin and popped together in end, so they
     * keep the same depth.
     */
    private static final ThreadLocal<Deque<Authorization>> AUTHORIZATIONS = new ThreadLocal<>();
    private static final ThreadLocal<Deque<Scope>> SCOPES = new ThreadLocal<>();

    private RedstoneAuthorizationContext() {
    }

    public static void beginPlayerSignal(class_3218 world, class_3222 player, class_2338 origin, Trigger trigger) {
        begin(world, playerAuthorization(world, player, origin, trigger));
    }

    /**
     * A signal already coming from a sculk sensor reuses the same authorization, keeping its
     * generationId across a chain of sensors; any other current authorization, even a player's, is
     * replaced by one for the claim at sensorPos.
     */
    public static void beginSculkSignal(class_3218 world, class_2338 sensorPos) {
        Authorization current = current(world);
        begin(world, current != null && current.isSculk()
            ? current
            : claimAuthorization(world, sensorPos, Trigger.SCULK_SENSOR));
    }

    public static void beginClaimSignal(class_3218 world, class_2338 origin, Trigger trigger) {
        begin(world, claimAuthorization(world, origin, trigger));
    }

    /**
     * Inherits whatever current returns, including a player authorization that current builds from
     * ProtectionActionContext, and only falls back to the claim at origin when there is none.
     */
    public static void beginAutomaticSignal(class_3218 world, class_2338 origin, Trigger trigger) {
        Authorization current = current(world);
        begin(world, current == null ? claimAuthorization(world, origin, trigger) : current);
    }

    public static void begin(class_3218 world, @Nullable Authorization authorization) {
        class_3222 previousPlayer = ProtectionActionContext.player();
        boolean playerChanged = false;
        // Claim automation means a claim-backed signal with no player; a player signal never opens
        // the update context.
        boolean claimAutomation = authorization != null
            && authorization.playerId == null
            && authorization.claimId != null;
        if (authorization != null && authorization.playerId != null) {
            // If the player is offline the action context is left alone and playerChanged stays
            // false, so end will not touch it, but the authorization is still pushed.
            class_3222 player = world.method_8503().method_3760().method_14602(authorization.playerId);
            if (player != null) {
                ProtectionActionContext.begin(player);
                playerChanged = true;
            }
        }
        if (claimAutomation) {
            ProtectionUpdateContext.begin(ProtectionUpdateContext.Cause.AUTHORIZED_AUTOMATION);
        }
        // A null authorization still pushes a placeholder so begin/end stay balanced
        authorizations().push(authorization == null ? emptyAuthorization(world) : authorization);
        scopes().push(new Scope(previousPlayer, playerChanged, claimAutomation));
    }

    /**
     * Undoes the most recent begin in reverse order; with nothing pushed on this thread it returns
     * without effect.
     */
    public static void end() {
        Deque<Scope> scopes = SCOPES.get();
        Deque<Authorization> authorizations = AUTHORIZATIONS.get();
        if (scopes == null || scopes.isEmpty() || authorizations == null || authorizations.isEmpty()) {
            return;
        }
        Scope scope = scopes.pop();
        authorizations.pop();
        if (scope.claimAutomation) {
            ProtectionUpdateContext.end();
        }
        if (scope.playerChanged) {
            // A null previous player means begin ran with no player context, so the context is
            // cleared instead of restored.
            if (scope.previousPlayer == null) {
                ProtectionActionContext.clear();
            } else {
                ProtectionActionContext.begin(scope.previousPlayer);
            }
        }
        // The thread-locals are removed once empty, so an idle thread holds no deque.
        if (scopes.isEmpty()) {
            SCOPES.remove();
        }
        if (authorizations.isEmpty()) {
            AUTHORIZATIONS.remove();
        }
    }

    /**
     * Returns the top of the stack unless it looks like the placeholder (not permitted, no claim,
     * no player); a denied player authorization keeps its playerId and is still returned. With an
     * empty stack it builds a fresh player authorization at the acting player's position, with a
     * new generationId on every call.
     */
    public static @Nullable Authorization current(class_3218 world) {
        Deque<Authorization> authorizations = AUTHORIZATIONS.get();
        if (authorizations != null && !authorizations.isEmpty()) {
            Authorization authorization = authorizations.peek();
            return !authorization.permitted && authorization.claimId == null && authorization.playerId == null
                ? null
                : authorization;
        }
        class_3222 player = ProtectionActionContext.player();
        return player == null
            ? null
            : playerAuthorization(world, player, player.method_24515(), Trigger.PLAYER_INTERACTION);
    }

    /**
     * Does nothing without a current authorization. Example: at time 100 with delay 4 the entry
     * expires at 106; a delay of 0 is raised to 1, giving 103.
     */
    public static void captureScheduledTick(class_3218 world, class_2338 pos, class_2248 block, int delay) {
        Authorization authorization = current(world);
        if (authorization == null) {
            return;
        }
        expire(world.method_75260());
        ScheduledKey key = scheduledKey(world, pos, block);
        // Keep the authorization a couple of ticks past the scheduled delay
        long expiresAt = world.method_75260() + Math.max(delay, 1) + 2L;
        ScheduledAuthorization existing = SCHEDULED.get(key);
        // A live entry from a different generation is kept, so the first signal to schedule a
        // block wins while it lasts; one from the same generation is only extended, never
        // shortened.
        if (existing == null || existing.expiresAt < world.method_75260()) {
            SCHEDULED.put(key, new ScheduledAuthorization(authorization, expiresAt));
            CircuitAuthorizationPersistence.markDirty();
        } else if (existing.authorization.generationId.equals(authorization.generationId)
                && expiresAt > existing.expiresAt) {
            SCHEDULED.put(key, new ScheduledAuthorization(existing.authorization, expiresAt));
            CircuitAuthorizationPersistence.markDirty();
        }
    }

    /**
     * The entry is removed, so each capture authorizes at most one scheduled tick; begin runs even
     * when none was found, and the caller must call end either way.
     */
    public static void beginScheduledTick(class_3218 world, class_2338 pos, class_2248 block) {
        expire(world.method_75260());
        ScheduledAuthorization scheduled = SCHEDULED.remove(scheduledKey(world, pos, block));
        if (scheduled != null) {
            CircuitAuthorizationPersistence.markDirty();
        }
        begin(world, scheduled == null ? null : scheduled.authorization);
    }

    /**
     * Order follows HashMap iteration and is not stable between calls.
     */
    public static List<ScheduledSnapshot> snapshots() {
        List<ScheduledSnapshot> snapshots = new ArrayList<>();
        SCHEDULED.forEach((key, value) -> snapshots.add(new ScheduledSnapshot(
            key.dimension,
            key.pos,
            key.blockId.toString(),
            value.authorization,
            value.expiresAt
        )));
        return snapshots;
    }

    /**
     * Clears first and throws on the first bad entry, so after a failure the map holds only the
     * entries before it.
     */
    public static void restore(List<ScheduledSnapshot> snapshots) {
        SCHEDULED.clear();
        for (ScheduledSnapshot snapshot : snapshots) {
            class_2960 blockId = class_2960.method_12829(snapshot.blockId);
            if (blockId == null || !class_7923.field_41175.method_10250(blockId)) {
                throw new IllegalStateException(
                    "Invalid persisted redstone block identifier: " + snapshot.blockId
                );
            }
            validate(snapshot.authorization);
            SCHEDULED.put(
                new ScheduledKey(snapshot.dimension, snapshot.pos, blockId),
                new ScheduledAuthorization(snapshot.authorization, snapshot.expiresAt)
            );
        }
    }

    /**
     * Only the calling thread's stacks are removed; other threads keep theirs.
     */
    public static void clear() {
        SCHEDULED.clear();
        AUTHORIZATIONS.remove();
        SCOPES.remove();
    }

    public static void validate(Authorization authorization) {
        if (authorization == null
            || authorization.generationId == null
            || authorization.originDimension == null
            || class_2960.method_12829(authorization.originDimension) == null
            || authorization.trigger == null) {
            throw new IllegalStateException("Invalid persisted redstone authorization");
        }
        // Claim id and owner must be both present or both absent.
        if ((authorization.claimId == null) != (authorization.claimOwnerId == null)) {
            throw new IllegalStateException("Persisted redstone authorization has incomplete claim identity");
        }
    }

    private static Authorization playerAuthorization(
        class_3218 world,
        class_3222 player,
        class_2338 origin,
        Trigger trigger
    ) {
        // ProtectionStore.current is an Optional, so with no store there is no region and the
        // player is permitted.
        Optional<ProtectionRegion> region = ProtectionStore.current()
            .flatMap(store -> store.at(world, origin));
        boolean permitted = region.isEmpty()
            || ProtectionStore.get().canAccess(player, region.get());
        return authorization(
            world,
            origin,
            trigger,
            player.method_5667(),
            region.orElse(null),
            permitted,
            ProtectionPermissions.isOperator(world.method_8503(), player)
        );
    }

    /**
     * Always permitted and never operator; with no region at origin the claim fields stay null, so
     * begin treats it as neither player nor claim automation and authorizes returns false.
     */
    private static Authorization claimAuthorization(class_3218 world, class_2338 origin, Trigger trigger) {
        ProtectionRegion region = ProtectionStore.current()
            .flatMap(store -> store.at(world, origin))
            .orElse(null);
        return authorization(world, origin, trigger, null, region, true, false);
    }

    private static Authorization authorization(
        class_3218 world,
        class_2338 origin,
        Trigger trigger,
        @Nullable UUID playerId,
        @Nullable ProtectionRegion region,
        boolean permitted,
        boolean operator
    ) {
        // region.id must be a UUID string, since UUID.fromString throws otherwise.
        return new Authorization(
            UUID.randomUUID(),
            playerId,
            region == null ? null : UUID.fromString(region.id),
            region == null ? null : region.ownerUuid(),
            ProtectionStore.dimensionId(world),
            origin.method_10063(),
            trigger,
            world.method_75260(),
            permitted,
            operator
        );
    }

    /**
     * Placeholder with no player, no claim and permitted false, which current reports as null.
     */
    private static Authorization emptyAuthorization(class_3218 world) {
        return new Authorization(
            new UUID(0L, 0L),
            null,
            null,
            null,
            ProtectionStore.dimensionId(world),
            0L,
            Trigger.PLAYER_INTERACTION,
            world.method_75260(),
            false,
            false
        );
    }

    /**
     * Strict comparison: an entry whose expiresAt equals the current time is kept.
     */
    private static void expire(long currentTime) {
        boolean removed = SCHEDULED.values()
            .removeIf(authorization -> authorization.expiresAt < currentTime);
        if (removed) {
            CircuitAuthorizationPersistence.markDirty();
        }
    }

    private static ScheduledKey scheduledKey(class_3218 world, class_2338 pos, class_2248 block) {
        return new ScheduledKey(
            ProtectionStore.dimensionId(world),
            pos.method_10063(),
            class_7923.field_41175.method_10221(block)
        );
    }

    /**
     * Created lazily because end removes the thread-local when the stack empties.
     */
    private static Deque<Authorization> authorizations() {
        Deque<Authorization> authorizations = AUTHORIZATIONS.get();
        if (authorizations == null) {
            authorizations = new ArrayDeque<>();
            AUTHORIZATIONS.set(authorizations);
        }
        return authorizations;
    }

    private static Deque<Scope> scopes() {
        Deque<Scope> scopes = SCOPES.get();
        if (scopes == null) {
            scopes = new ArrayDeque<>();
            SCOPES.set(scopes);
        }
        return scopes;
    }
}
