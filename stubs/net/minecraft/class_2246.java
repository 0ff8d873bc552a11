// Stand-in for Minecraft's Blocks (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

/** The few blocks the stand-in world knows; modded ids can be added at run time with register. */
public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248().air());
    public static final class_2248 STONE = register("stone", new class_2248());
    public static final class_2248 DIRT = register("dirt", new class_2248());
    public static final class_2248 GRASS_BLOCK = register("grass_block", new class_2248());
    public static final class_2248 SHORT_GRASS = register("short_grass", new class_2248().replaceable());
    public static final class_2248 OAK_PLANKS = register("oak_planks", new class_2248());
    public static final class_2248 OBSIDIAN = register("obsidian", new class_2248());
    public static final class_2248 CRAFTING_TABLE = register("crafting_table", new class_2248());
    /**
     * This lever has no properties, unlike the game's, which has powered, face and facing.
     */
    public static final class_2248 LEVER = register("lever", new class_2248());
    public static final class_2248 CHEST = register("chest", new class_2248().withBlockEntity(() -> class_2591.CHEST));
    public static final class_2248 TRAPPED_CHEST = register("trapped_chest",
            new class_2248().withBlockEntity(() -> class_2591.TRAPPED_CHEST));
    public static final class_2248 BARREL = register("barrel", new class_2248().withBlockEntity(() -> class_2591.BARREL));
    public static final class_2248 ENDER_CHEST = register("ender_chest",
            new class_2248().withBlockEntity(() -> class_2591.ENDER_CHEST));
    public static final class_2248 LECTERN = register("lectern", new class_2248().withBlockEntity(() -> class_2591.LECTERN));
    public static final class_2248 HOPPER = register("hopper", new class_2377().withBlockEntity(() -> class_2591.HOPPER));
    public static final class_2248 DISPENSER = register("dispenser",
            new class_2315().withBlockEntity(() -> class_2591.DISPENSER));
    public static final class_2248 DROPPER = register("dropper", new class_2325().withBlockEntity(() -> class_2591.DROPPER));
    public static final class_2248 field_10560 = register("piston", new class_2665());
    public static final class_2248 field_10615 = register("sticky_piston", new class_2665());
    /** A head stays only in front of a piston that faces it. */
    public static final class_2248 field_10379 = register("piston_head", new class_2318(class_2318.field_10927) {
        @Override
        protected boolean canPlaceAt(class_2680 state, class_4538 world, class_2338 pos) {
            class_2350 facing = state.method_11654(field_10927);
            class_2680 behind = world.method_8320(pos.method_10093(facing.getOpposite()));
            return (behind.method_27852(field_10560) || behind.method_27852(field_10615))
                    && behind.method_11654(field_10927) == facing;
        }
    });
    /**
     * Unlike the game, this block gets no block entity, so it carries no moving block.
     */
    public static final class_2248 field_10008 = register("moving_piston", new class_2318(class_2318.field_10927) {
    });
    public static final class_2248 FARMLAND = register("farmland", new class_2344());
    public static final class_2248 OAK_LEAVES = register("oak_leaves", new class_2397());
    public static final class_2248 OBSERVER = register("observer", new class_2426());
    public static final class_2248 TARGET = register("target", new class_4850());
    public static final class_2248 DAYLIGHT_DETECTOR = register("daylight_detector",
            new class_2309().withBlockEntity(() -> class_2591.DAYLIGHT_DETECTOR));
    public static final class_2248 SCULK_SENSOR = register("sculk_sensor", new class_5703());
    public static final class_2248 STONE_PRESSURE_PLATE = register("stone_pressure_plate", new class_2231());
    public static final class_2248 TRIPWIRE = register("tripwire", new class_2538());
    public static final class_2248 RED_MUSHROOM = register("red_mushroom", new class_2420());
    public static final class_2248 CRIMSON_FUNGUS = register("crimson_fungus", new class_4771());
    public static final class_2248 FROGSPAWN = register("frogspawn", new class_7113());
    public static final class_2248 SNIFFER_EGG = register("sniffer_egg", new class_8238());

    private class_2246() {
    }

    private static class_2248 register(String path, class_2248 block) {
        return register(class_2960.method_60655("minecraft", path), block);
    }

    public static class_2248 register(class_2960 id, class_2248 block) {
        return class_2378.register(class_7923.field_41175, id, block);
    }
}
