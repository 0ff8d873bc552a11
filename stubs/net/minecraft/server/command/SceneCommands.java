// Stand-in for the few vanilla commands the stand-in server offers to set a scene (/op, /tp, /setblock,
// /summon), written for this project's build and tests; not the game's code.
package net.minecraft.server.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.block.entity.LecternBlockEntity;
import net.minecraft.block.entity.LockableContainerBlockEntity;
import net.minecraft.class_11560;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2669;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Operators and the console only:
 * /op <player>; /tp [<player>] <x> <y> <z> [<dimension>]; /summon <entity> <x> <y> <z> (prints the
 * entity's number); /setblock <x> <y> <z> <block>[<property>=<value>,...] [container | screen |
 * carrying <block>]. An unknown id of another namespace than minecraft is registered on first use,
 * as a plain block or entity, or with "container" (a block entity that is an Inventory and a
 * NamedScreenHandlerFactory) or "screen" (a NamedScreenHandlerFactory only). "carrying" gives a
 * moving piston its PistonBlockEntity with the carried block.
 */
public final class SceneCommands {
    /** One word that may hold ids and block states, e.g. minecraft:piston[facing=up]. */
    private static final ArgumentType<String> TOKEN = token -> token;

    private SceneCommands() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Unlike vanilla /op, which takes a game profile argument with selectors, this takes one
        // plain word. A name that is not online is listed with class_3324.offlineUuid of that
        // name.
        dispatcher.register(class_2170.method_9247("op").requires(SceneCommands::allowed)
                .then(class_2170.method_9244("targets", StringArgumentType.word()).executes(SceneCommands::op)));
        // Unlike vanilla /tp, this takes only whole-number coordinates and player names, with no
        // relative ~ or ^ positions, no entity selectors and no facing. The trailing dimension
        // word has no vanilla counterpart.
        dispatcher.register(class_2170.method_9247("tp").requires(SceneCommands::allowed)
                .then(coordinates((context, dimension) ->
                        teleport(context, context.getSource().method_9207(), dimension)))
                .then(class_2170.method_9244("target", StringArgumentType.word())
                        .then(coordinates((context, dimension) -> teleport(context, target(context), dimension)))));
        // The trailing words container, screen and carrying take the place of vanilla's replace,
        // destroy and keep modes and of block entity NBT, which this stub does not read.
        dispatcher.register(class_2170.method_9247("setblock").requires(SceneCommands::allowed)
                .then(position(z -> z.then(class_2170.method_9244("block", TOKEN)
                        .executes(context -> setBlock(context, null, null))
                        .then(class_2170.method_9247("container").executes(context -> setBlock(context, "container", null)))
                        .then(class_2170.method_9247("screen").executes(context -> setBlock(context, "screen", null)))
                        .then(class_2170.method_9247("carrying").then(class_2170.method_9244("carried", TOKEN).executes(
                                context -> setBlock(context, null, context.getArgument("carried", String.class)))))))));
        // Unlike vanilla /summon, the position is required here rather than defaulting to the
        // source's position, and NBT is not accepted.
        dispatcher.register(class_2170.method_9247("summon").requires(SceneCommands::allowed)
                .then(class_2170.method_9244("entity", TOKEN)
                        .then(position(z -> z.executes(SceneCommands::summon)))));
    }

    /**
     * Vanilla checks a permission level here, from the source's level or the operator's level.
     * This stub lets through the console and any listed operator, with no levels.
     */
    private static boolean allowed(class_2168 source) {
        class_3222 player = source.method_44023();
        return player == null || source.method_9211().method_3760().method_14569(
                new class_11560(player.method_5667(), player.method_5477().getString()));
    }

    private static int op(CommandContext<class_2168> context) {
        String name = StringArgumentType.getString(context, "targets");
        class_3324 players = context.getSource().method_9211().method_3760();
        class_3222 online = players.method_14566(name);
        class_11560 entry = online != null
                ? new class_11560(online.method_5667(), online.method_5477().getString())
                : new class_11560(class_3324.offlineUuid(name), name);
        if (players.method_14569(entry)) {
            context.getSource().method_9213(class_2561.method_43470("Nothing changed. The player already is an operator"));
            return 0;
        }
        players.addToOperators(entry);
        context.getSource().method_9226(() -> class_2561.method_43470("Made " + entry.name() + " a server operator"), true);
        return 1;
    }

    private static class_3222 target(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9211().method_3760()
                .method_14566(StringArgumentType.getString(context, "target"));
        if (player == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return player;
    }

    private static int teleport(CommandContext<class_2168> context, class_3222 player, String dimension)
            throws CommandSyntaxException {
        class_3218 world = player.method_51469();
        if (dimension != null) {
            class_2960 id = class_2960.method_12829(dimension);
            world = id == null ? null : context.getSource().method_9211()
                    .getWorld(class_5321.of(class_7924.WORLD, id));
            if (world == null) {
                throw new CommandSyntaxException("Unknown dimension: " + dimension);
            }
        }
        class_2338 pos = pos(context);
        player.setWorld(world);
        player.setPosition(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        world.getChunk(pos.method_10263() >> 4, pos.method_10260() >> 4);
        class_3218 destination = world;
        context.getSource().method_9226(() -> class_2561.method_43470("Teleported " + player.method_5477().getString()
                + " to " + player.getX() + ", " + player.getY() + ", " + player.getZ()
                + " in " + destination.method_27983().method_29177()), true);
        return 1;
    }

    private static int setBlock(CommandContext<class_2168> context, String kind, String carriedText)
            throws CommandSyntaxException {
        class_2168 source = context.getSource();
        Consumer<String> registered = line -> source.method_9226(() -> class_2561.method_43470(line), false);
        class_2680 state = parseState(context.getArgument("block", String.class), kind, registered);
        class_2680 carried = carriedText == null ? null : parseState(carriedText, null, registered);
        if (carried != null && !state.method_27852(class_2246.field_10008)) {
            throw new CommandSyntaxException("Only minecraft:moving_piston can carry a block");
        }
        class_3218 world = source.getWorld();
        class_2338 pos = pos(context);
        if (world.isOutOfHeightLimit(pos.method_10264())) {
            throw new CommandSyntaxException("Cannot place block outside of the world");
        }
        if (!world.method_8652(pos, state, 2) && carried == null) {
            throw new CommandSyntaxException("Could not set the block");
        }
        if (carried != null) {
            world.method_8544(pos);
            world.addBlockEntity(new class_2669(pos, state, carried));
        }
        source.method_9226(() -> class_2561.method_43470("Changed the block at " + pos.method_10263() + ", "
                + pos.method_10264() + ", " + pos.method_10260()), true);
        return 1;
    }

    private static int summon(CommandContext<class_2168> context) throws CommandSyntaxException {
        String text = context.getArgument("entity", String.class);
        class_2960 id = class_2960.method_12829(text);
        if (id == null) {
            throw new CommandSyntaxException("Invalid entity id: " + text);
        }
        class_1299<?> type = class_7923.field_41177.get(id);
        // Vanilla fails on any unregistered entity id. Here only minecraft ids fail, and others
        // are registered on first use as plain entities.
        if (type == null) {
            if (id.method_12836().equals("minecraft")) {
                throw new CommandSyntaxException("Unknown entity: " + id);
            }
            type = class_1299.register(id, id.toString(), class_1297::new);
            context.getSource().method_9226(() -> class_2561.method_43470("Registered modded entity type " + id), false);
        }
        class_3218 world = context.getSource().getWorld();
        class_1297 entity = type.create(world);
        if (entity == null) {
            throw new CommandSyntaxException("Unable to summon entity");
        }
        class_2338 pos = pos(context);
        entity.setPosition(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        world.getChunk(pos.method_10263() >> 4, pos.method_10260() >> 4);
        world.spawnEntity(entity);
        context.getSource().method_9226(() -> class_2561.method_43470("Summoned new " + entity.method_5477().getString()
                + " as entity " + entity.getId()), true);
        return 1;
    }

    /**
     * Reads id[property=value,...]. An unknown id outside the minecraft namespace is registered as a
     * new block, with the block entity kind given ("container", "screen" or null), and reported.
     */
    public static class_2680 parseState(String text, String kind, Consumer<String> registered)
            throws CommandSyntaxException {
        int open = text.indexOf('[');
        class_2960 id = class_2960.method_12829(open < 0 ? text : text.substring(0, open));
        if (id == null) {
            throw new CommandSyntaxException("Invalid block id: " + text);
        }
        class_2248 block = class_7923.field_41175.method_10250(id) ? class_7923.field_41175.get(id) : null;
        // Vanilla rejects any unregistered block id. Here an id outside minecraft is registered as
        // a new block, and that registration persists for later commands.
        if (block == null) {
            block = registerModded(id, kind);
            registered.accept("Registered modded block " + id + (kind == null ? "" : " with a " + kind + " block entity"));
        }
        class_2680 state = block.method_9564();
        if (open >= 0) {
            if (!text.endsWith("]")) {
                throw new CommandSyntaxException("Expected ] to close the properties of " + text);
            }
            String inner = text.substring(open + 1, text.length() - 1);
            for (String pair : inner.isEmpty() ? new String[0] : inner.split(",")) {
                String[] parts = pair.split("=", 2);
                class_2769<?> property = block.getProperties().stream()
                        .filter(candidate -> candidate.getName().equals(parts[0])).findFirst().orElse(null);
                if (property == null || parts.length < 2) {
                    throw new CommandSyntaxException("Block " + id + " does not have property '" + parts[0] + "'");
                }
                state = with(state, property, parts[1], id);
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value,
                                                            class_2960 id) throws CommandSyntaxException {
        T parsed = property.parse(value).orElseThrow(() -> new CommandSyntaxException(
                "Block " + id + " does not accept '" + value + "' for " + property.getName() + " property"));
        return state.method_11657(property, parsed);
    }

    private static class_2248 registerModded(class_2960 id, String kind) throws CommandSyntaxException {
        if (id.method_12836().equals("minecraft")) {
            throw new CommandSyntaxException("Unknown block type '" + id + "'");
        }
        class_2248 block = new class_2248();
        if ("container".equals(kind)) {
            class_2591<?> type = class_2591.register(id, LockableContainerBlockEntity::new);
            block.withBlockEntity(() -> type);
        } else if ("screen".equals(kind)) {
            class_2591<?> type = class_2591.register(id, LecternBlockEntity::new);
            block.withBlockEntity(() -> type);
        }
        return class_2246.register(id, block);
    }

    /** The words after a block state that /setblock needs to make it again with this block entity (for the world save). */
    public static String extra(class_2680 state, class_2586 blockEntity) {
        if (blockEntity instanceof class_2669 piston) {
            return " carrying " + piston.method_11495();
        }
        if (class_7923.field_41175.method_10221(state.method_26204()).method_12836().equals("minecraft")) {
            return "";
        }
        return blockEntity instanceof LockableContainerBlockEntity ? " container"
                : blockEntity instanceof LecternBlockEntity ? " screen" : "";
    }

    /** x y z, then whatever last adds to the z argument. */
    private static RequiredArgumentBuilder<class_2168, Integer> position(
            UnaryOperator<RequiredArgumentBuilder<class_2168, Integer>> last) {
        return class_2170.method_9244("x", IntegerArgumentType.integer())
                .then(class_2170.method_9244("y", IntegerArgumentType.integer())
                        .then(last.apply(class_2170.method_9244("z", IntegerArgumentType.integer()))));
    }

    private static RequiredArgumentBuilder<class_2168, Integer> coordinates(Teleport teleport) {
        return position(z -> z.executes(context -> teleport.run(context, null))
                .then(class_2170.method_9244("dimension", TOKEN)
                        .executes(context -> teleport.run(context, context.getArgument("dimension", String.class)))));
    }

    private static class_2338 pos(CommandContext<class_2168> context) {
        return new class_2338(IntegerArgumentType.getInteger(context, "x"), IntegerArgumentType.getInteger(context, "y"),
                IntegerArgumentType.getInteger(context, "z"));
    }

    @FunctionalInterface
    private interface Teleport {
        int run(CommandContext<class_2168> context, String dimension) throws CommandSyntaxException;
    }
}
