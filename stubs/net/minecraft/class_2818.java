// Stand-in for Minecraft's WorldChunk (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2818 extends class_2791 {
    private final class_1937 world;
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    public class_2818(class_1937 world, class_1923 pos) {
        super(pos, world);
        this.world = world;
    }

    public class_1937 getWorld() {
        return this.world;
    }

    public class_2680 getBlockState(class_2338 pos) {
        // Outside the height range this throws; the game gives air.
        return section(pos.method_10264()).method_12254(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    /**
     * Sets the state; a block entity of another block is dropped and the new block's own is made.
     * Answers the previous state, or null when nothing changed.
     */
    public class_2680 setBlockState(class_2338 pos, class_2680 state) {
        class_2680 previous = section(pos.method_10264())
                .setBlockState(pos.method_10263(), pos.method_10264(), pos.method_10260(), state);
        if (previous == state) {
            return null;
        }
        // No block replace or add callbacks run, unlike the game.
        if (previous.method_26204() != state.method_26204()) {
            this.blockEntities.remove(pos);
        }
        if (!this.blockEntities.containsKey(pos)) {
            class_2586 blockEntity = state.method_26204().createBlockEntity(pos, state);
            if (blockEntity != null) {
                addBlockEntity(blockEntity);
            }
        }
        return previous;
    }

    public class_2586 getBlockEntity(class_2338 pos) {
        return this.blockEntities.get(pos);
    }

    public void addBlockEntity(class_2586 blockEntity) {
        blockEntity.setWorld(this.world);
        this.blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    public void removeBlockEntity(class_2338 pos) {
        this.blockEntities.remove(pos);
    }
}
