/*
 * Queues every chunk reported by the chunk-load event and, at the end of each server tick, scans
 * up to eight queued chunks for candidate block states and repairs them. repairAround does the
 * same work at once for a sphere around a point. Both paths send each position through repairAt,
 * which checks three cases and returns 1 for each block it changes. While either repair loop runs,
 * a thread-local flag is set, and isRepairing reports it for the calling thread. register must be
 * called to hook the events, and clear empties the queue and resets the calling thread's flag.
 */
package com.calmelio;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2665;
import net.minecraft.class_2669;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_3218;

/**
 * Repairs stuck piston blocks, either around a point on request or in chunks
 * queued as they load, a few chunks per server tick.
 */
public final class PistonRepair {
    /**
     * Radius in blocks used by the repairpistons command. With the squared-distance test in
     * repairAround, it covers a sphere of radius 10 rather than a 21-wide cube.
     */
    public static final int COMMAND_RADIUS = 10;

    /**
     * Per-thread flag that is true only between the set and remove calls in repairAround and
     * repairLoadedChunk. It starts as false, so isRepairing never unboxes null.
     */
    private static final ThreadLocal<Boolean> REPAIRING = ThreadLocal.withInitial(() -> false);
    /**
     * A concurrent queue, so adds from chunk-load callbacks and polls from the tick handler need
     * no extra locking. Each entry keeps its world and chunk until the tick handler drains it.
     */
    private static final Queue<LoadedChunk> PENDING_CHUNKS = new ConcurrentLinkedQueue<>();

    private record LoadedChunk(class_3218 world, class_2818 chunk) {
    }

    private PistonRepair() {
    }

    public static void register() {
        ServerChunkEvents.CHUNK_LOAD.register((world, chunk) ->
                PENDING_CHUNKS.add(new LoadedChunk(world, chunk)));

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // At most eight queued chunks are handled per tick to bound the work. A burst of 100
            // loaded chunks drains in 13 ticks: 12 ticks of eight, then four.
            for (int index = 0; index < 8; index++) {
                LoadedChunk loaded = PENDING_CHUNKS.poll();
                // poll returns null once the queue is empty, which ends this tick's batch early.
                if (loaded == null) {
                    break;
                }
                repairLoadedChunk(loaded.world(), loaded.chunk());
            }
        });
    }

    /**
     * Drops every chunk not yet processed. Only the calling thread's flag is cleared.
     */
    public static void clear() {
        PENDING_CHUNKS.clear();
        REPAIRING.remove();
    }

    /**
     * Repairs the spherical area around a point immediately.
     *
     * @return the number of piston or piston-head blocks changed
     */
    public static int repairAround(class_3218 world, class_2338 center, int radius) {
        int repaired = 0;
        int radiusSquared = radius * radius;

        // The flag is set before the loops and removed in finally, so it cannot stay true if a
        // repair throws.
        REPAIRING.set(true);
        try {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // Squared distances avoid square roots. For radius 10 the limit is 100, so
                        // offset (6, 8, 0), at 36 + 64 = 100, is kept and (6, 8, 1) is skipped.
                        if (dx * dx + dy * dy + dz * dz > radiusSquared) {
                            continue;
                        }
                        class_2338 pos = center.method_10069(dx, dy, dz);
                        // Positions outside the world's height bounds are skipped, so a center
                        // near the build limit just yields fewer positions.
                        if (pos.method_10264() < world.method_31607()
                                || pos.method_10264() > world.method_31600()) {
                            continue;
                        }
                        repaired += repairAt(world, pos);
                    }
                }
            }
        } finally {
            REPAIRING.remove();
        }

        return repaired;
    }

    /**
     * True only while the calling thread is inside the repair loop of repairAround or
     * repairLoadedChunk.
     */
    public static boolean isRepairing() {
        return REPAIRING.get();
    }

    /**
     * All candidate positions are collected first and only then changed, so the scan reads
     * sections that are not being modified.
     */
    private static void repairLoadedChunk(class_3218 world, class_2818 chunk) {
        List<class_2338> candidates = new ArrayList<>();
        class_2826[] sections = chunk.method_12006();

        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
            class_2826 section = sections[sectionIndex];
            // A section is scanned cell by cell only if method_38292 is false and method_19523
            // with isRepairCandidate is true. Otherwise its 4096 positions are skipped.
            if (section.method_38292() || !section.method_19523(PistonRepair::isRepairCandidate)) {
                continue;
            }

            // The shift multiplies the value from method_31604 by 16; a value of -4 gives base Y
            // -64. The 0 to 15 offsets below are added to these bases.
            int baseY = chunk.method_31604(sectionIndex) << 4;
            int baseX = chunk.method_12004().method_8326();
            int baseZ = chunk.method_12004().method_8328();
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    for (int z = 0; z < 16; z++) {
                        if (isRepairCandidate(section.method_12254(x, y, z))) {
                            candidates.add(new class_2338(baseX + x, baseY + y, baseZ + z));
                        }
                    }
                }
            }
        }

        int repaired = 0;
        REPAIRING.set(true);
        try {
            // Go over the candidates twice so repairs enabled by the first pass are also made.
            for (int pass = 0; pass < 2; pass++) {
                for (class_2338 pos : candidates) {
                    repaired += repairAt(world, pos);
                }
            }
        } finally {
            REPAIRING.remove();
        }

        // Logs only when at least one change was made, counting changes from both passes.
        if (repaired > 0) {
            CalmeLio.LOGGER.info("Repaired {} stuck piston block(s) while loading chunk {}, {}",
                    repaired, chunk.method_12004().field_9181, chunk.method_12004().field_9180);
        }
    }

    /**
     * Returns 1 if it changed the block at pos and 0 otherwise. The three cases are tried in
     * order, and the first that applies decides the result.
     */
    private static int repairAt(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);

        // For field_10008, a class_2669 block entity supplies the state from method_11495,
        // adjusted by class_2248.method_9510 for this position. Without such an entity, the block
        // becomes the default state of field_10124.
        if (state.method_27852(class_2246.field_10008)) {
            class_2586 blockEntity = world.method_8321(pos);
            if (blockEntity instanceof class_2669 piston) {
                class_2680 restored = class_2248.method_9510(piston.method_11495(), world, pos);
                // Drop the moving block entity, then place the block it was carrying.
                world.method_8544(pos);
                world.method_8652(pos, restored, 83);
            } else {
                world.method_8652(pos, class_2246.field_10124.method_9564(), 19);
            }
            return 1;
        }

        // field_10379 is replaced only when method_26184 is false for it at this position.
        if (state.method_27852(class_2246.field_10379) && !state.method_26184(world, pos)) {
            world.method_8652(pos, class_2246.field_10124.method_9564(), 19);
            return 1;
        }

        if ((state.method_27852(class_2246.field_10560)
                || state.method_27852(class_2246.field_10615))
                && state.method_11654(class_2665.field_12191)) {
            // For field_10560 or field_10615 with field_12191 set, the neighbour in the
            // field_10927 direction is read.
            class_2680 front = world.method_8320(pos.method_10093(state.method_11654(class_2665.field_10927)));
            // field_12191 is cleared in place only when that neighbour is neither field_10379 nor
            // field_10008. Otherwise the block is left alone and 0 is returned.
            if (!front.method_27852(class_2246.field_10379)
                    && !front.method_27852(class_2246.field_10008)) {
                world.method_8652(pos, state.method_11657(class_2665.field_12191, false), 19);
                return 1;
            }
        }

        return 0;
    }

    /**
     * Uses the same block tests as repairAt but without the world-dependent checks, so the scan
     * can pick extra positions. repairAt returns 0 for those.
     */
    private static boolean isRepairCandidate(class_2680 state) {
        return state.method_27852(class_2246.field_10008)
                || state.method_27852(class_2246.field_10379)
                || ((state.method_27852(class_2246.field_10560)
                || state.method_27852(class_2246.field_10615))
                && state.method_11654(class_2665.field_12191));
    }
}
