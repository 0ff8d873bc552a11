// Stand-in for Minecraft's ServerWorld (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.server.MinecraftServer;

/**
 * A server's dimension. Fires ServerChunkEvents.CHUNK_LOAD the first time a chunk is touched
 * (after putting back the blocks saved for it), runs scheduled block ticks and queued block
 * events, and holds the entities summoned into it.
 */
public class class_3218 extends class_1937 implements class_10225 {
    private final MinecraftServer server;
    private final Map<Long, List<SavedBlock>> savedBlocks = new HashMap<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final List<BlockEvent> blockEvents = new ArrayList<>();
    private final List<class_1297> entities = new ArrayList<>();
    private final class_5819 random = class_5819.create();

    public class_3218(MinecraftServer server, class_5321<class_1937> registryKey) {
        super(registryKey);
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() {
        return this.server;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** Stand-in: a saved block (and the block a moving piston carries, or null) to put back when its chunk loads. */
    public void addSavedBlock(class_2338 pos, class_2680 state, class_2680 carried) {
        this.savedBlocks.computeIfAbsent(new class_1923(pos).toLong(), key -> new ArrayList<>())
                .add(new SavedBlock(pos, state, carried));
    }

    /** Stand-in: the saved blocks of chunks not loaded since. */
    public List<SavedBlock> unloadedSavedBlocks() {
        return this.savedBlocks.values().stream().flatMap(List::stream).toList();
    }

    @Override
    protected void onChunkLoaded(class_2818 chunk) {
        List<SavedBlock> saved = this.savedBlocks.remove(chunk.method_12004().toLong());
        if (saved != null) {
            for (SavedBlock block : saved) {
                chunk.setBlockState(block.pos, block.state);
                if (block.carried != null) {
                    chunk.addBlockEntity(new class_2669(block.pos, block.state, block.carried));
                }
            }
        }
        ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk);
    }

    @Override
    public void method_64311(class_2338 pos, class_2248 block, int delay, class_1953 priority) {
        // Priority is ignored here, and a repeat for the same block and spot is queued again; the
        // game orders by priority and skips repeats.
        this.scheduledTicks.add(new ScheduledTick(pos, block, this.time + Math.max(delay, 0)));
    }

    /** A scheduled tick runs when the block is still there. */
    public void method_14189(class_2338 pos, class_2248 block) {
        class_2680 state = method_8320(pos);
        if (state.method_27852(block)) {
            block.method_9588(state, this, pos, this.random);
        }
    }

    @Override
    public void method_8427(class_2338 pos, class_2248 block, int type, int data) {
        // The game queues these in a set, so an equal event is dropped; here it repeats.
        this.blockEvents.add(new BlockEvent(pos, block, type, data));
    }

    /** One game tick: the time advances, due scheduled ticks run, then the queued block events. */
    public void tick() {
        this.time++;
        List<ScheduledTick> due = new ArrayList<>();
        this.scheduledTicks.removeIf(tick -> tick.time <= this.time && due.add(tick));
        for (ScheduledTick tick : due) {
            method_14189(tick.pos, tick.block);
        }
        while (!this.blockEvents.isEmpty()) {
            BlockEvent event = this.blockEvents.remove(0);
            class_2680 state = method_8320(event.pos);
            if (state.method_27852(event.block)) {
                event.block.method_9592(state, this, event.pos, event.type, event.data);
            }
        }
    }

    public void spawnEntity(class_1297 entity) {
        entity.setWorld(this);
        this.entities.add(entity);
    }

    public class_1297 getEntityById(int id) {
        return this.entities.stream().filter(entity -> entity.getId() == id).findFirst().orElse(null);
    }

    public record SavedBlock(class_2338 pos, class_2680 state, class_2680 carried) {
    }

    private record ScheduledTick(class_2338 pos, class_2248 block, long time) {
    }

    private record BlockEvent(class_2338 pos, class_2248 block, int type, int data) {
    }
}
