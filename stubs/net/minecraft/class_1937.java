// Stand-in for Minecraft's World (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/**
 * Keeps block states and block entities by chunk, and the game time. Y runs from -64 to 319; a
 * chunk is made (and reported through onChunkLoaded) the first time one of its blocks is read or
 * set. Outside the height limits every block is air and nothing can be set.
 */
public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> OVERWORLD = key("overworld");
    public static final class_5321<class_1937> NETHER = key("the_nether");
    public static final class_5321<class_1937> END = key("the_end");

    private final class_5321<class_1937> registryKey;
    private final Map<Long, class_2818> chunks = new HashMap<>();
    protected long time;

    protected class_1937(class_5321<class_1937> registryKey) {
        this.registryKey = registryKey;
    }

    private static class_5321<class_1937> key(String path) {
        return class_5321.of(class_7924.WORLD, class_2960.method_60655("minecraft", path));
    }

    public class_5321<class_1937> method_27983() {
        return this.registryKey;
    }

    public long method_75260() {
        return this.time;
    }

    @Override
    public int method_31607() {
        return -64;
    }

    @Override
    public int method_31600() {
        return 319;
    }

    public boolean isOutOfHeightLimit(int y) {
        return y < method_31607() || y > method_31600();
    }

    @Override
    public MinecraftServer method_8503() {
        return null;
    }

    public class_2818 getChunk(int chunkX, int chunkZ) {
        class_1923 pos = new class_1923(chunkX, chunkZ);
        class_2818 chunk = this.chunks.get(pos.toLong());
        if (chunk == null) {
            chunk = new class_2818(this, pos);
            this.chunks.put(pos.toLong(), chunk);
            onChunkLoaded(chunk);
        }
        return chunk;
    }

    /** The chunks made so far. */
    public Iterable<class_2818> getLoadedChunks() {
        return this.chunks.values();
    }

    /** Called once for each chunk, right after it is made. */
    protected void onChunkLoaded(class_2818 chunk) {
    }

    private class_2818 chunkAt(class_2338 pos) {
        return getChunk(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        // Out of height this gives plain air; the game gives void air.
        return isOutOfHeightLimit(pos.method_10264()) ? class_2246.field_10124.method_9564() : chunkAt(pos).getBlockState(pos);
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return isOutOfHeightLimit(pos.method_10264()) ? null : chunkAt(pos).getBlockEntity(pos);
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        return method_30092(pos, state, flags, 512);
    }

    /** False when the position is outside the world or already holds this state. */
    public boolean method_30092(class_2338 pos, class_2680 state, int flags, int maxUpdateDepth) {
        // Flags and update depth are ignored here; the game acts on both.
        return !isOutOfHeightLimit(pos.method_10264()) && chunkAt(pos).setBlockState(pos, state) != null;
    }

    public boolean method_30093(class_2338 pos, boolean drop, class_1297 breakingEntity, int maxUpdateDepth) {
        // drop and breakingEntity are ignored; the game drops items when drop is true.
        return !method_8320(pos).method_26215()
                && method_30092(pos, class_2246.field_10124.method_9564(), 3, maxUpdateDepth);
    }

    public void addBlockEntity(class_2586 blockEntity) {
        if (!isOutOfHeightLimit(blockEntity.method_11016().method_10264())) {
            chunkAt(blockEntity.method_11016()).addBlockEntity(blockEntity);
        }
    }

    public void method_8544(class_2338 pos) {
        if (!isOutOfHeightLimit(pos.method_10264())) {
            chunkAt(pos).removeBlockEntity(pos);
        }
    }

    /** Only a server world queues block events. */
    public void method_8427(class_2338 pos, class_2248 block, int type, int data) {
    }
}
