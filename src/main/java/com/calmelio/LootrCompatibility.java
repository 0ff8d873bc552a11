/*
 * Decides whether a block position or an entity counts as a container under the lootr namespace. A
 * position matches through a block tag, a fixed list of block ids, or the id of its block entity;
 * an entity matches through an entity-type tag or a fixed list of entity ids. Every id comparison
 * also requires the lootr namespace, so an id with the same path under another namespace never
 * matches.
 */
package com.calmelio;

import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class LootrCompatibility {

    private static final String LOOTR_NAMESPACE = "lootr";

    /**
     * Both tags share the path containers but are created over different registry keys, one for
     * blocks and one for entity types.
     */
    private static final class_6862<class_2248> LOOTR_BLOCK_CONTAINERS =
            class_6862.method_40092(class_7924.field_41254, class_2960.method_60655(LOOTR_NAMESPACE, "containers"));

    private static final class_6862<class_1299<?>> LOOTR_ENTITY_CONTAINERS =
            class_6862.method_40092(class_7924.field_41266, class_2960.method_60655(LOOTR_NAMESPACE, "containers"));


    /**
     * Holds paths only; isKnownLootrId pairs them with the namespace, so lootr:lootr_chest
     * matches.
     */
    private static final Set<String> LOOTR_CONTAINER_BLOCK_IDS = Set.of(
            "lootr_barrel",
            "lootr_chest",
            "lootr_inventory",
            "lootr_shulker",
            "lootr_trapped_chest",
            "decorated_pot",
            "suspicious_gravel",
            "suspicious_sand");

    private static final Set<String> LOOTR_CONTAINER_ENTITY_IDS = Set.of(
            "item_frame",
            "lootr_minecart");

    private LootrCompatibility() {
    }

    public static boolean isLootrContainer(class_3218 world, class_2338 pos) {
        if (world.method_8320(pos).method_26164(LOOTR_BLOCK_CONTAINERS)) {
            return true;
        }

        // Reached only when the tag check failed; the block id is looked up in the registry from
        // the same block state.
        class_2960 blockId = class_7923.field_41175.method_10221(world.method_8320(pos).method_26204());
        if (isKnownLootrId(blockId, LOOTR_CONTAINER_BLOCK_IDS)) {
            return true;
        }

        // Without a block entity there is nothing further to check, so the position is not a
        // container.
        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity == null) {
            return false;
        }
        class_2960 blockEntityId = class_7923.field_41181.method_10221(blockEntity.method_11017());
        // For example lootr:lootr_barrel passes through the prefix, and lootr:brushable_block
        // through the exact path.
        return blockEntityId != null
                && LOOTR_NAMESPACE.equals(blockEntityId.method_12836())
                && (blockEntityId.method_12832().startsWith("lootr_")
                || blockEntityId.method_12832().equals("decorated_pot")
                || blockEntityId.method_12832().equals("brushable_block"));
    }

    public static boolean isLootrContainer(class_1297 entity) {
        if (entity.method_5864().method_20210(LOOTR_ENTITY_CONTAINERS)) {
            return true;
        }
        // Falls back to the fixed entity id list when the entity type lacks the tag.
        return isKnownLootrId(class_7923.field_41177.method_10221(entity.method_5864()), LOOTR_CONTAINER_ENTITY_IDS);
    }

    private static boolean isKnownLootrId(class_2960 id, Set<String> paths) {
        // A null id is rejected before its namespace or path is read.
        return id != null && LOOTR_NAMESPACE.equals(id.method_12836()) && paths.contains(id.method_12832());
    }
}
