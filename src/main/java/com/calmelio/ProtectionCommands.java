/*
 * Registers the /protect, /unprotect, /trust and /untrust command trees and turns each invocation
 * into checks and updates on ProtectionStore and ProtectionConfig, replying to the command source.
 * Three /protect forms (for the caller, for a cached player, and server-owned) share one
 * coordinate argument chain and all end in protect. protect validates height, dimension,
 * per-player count, size and overlap in that order before it stores the region. Other subcommands
 * list owned regions and trusted names, remove the region the player stands in, stop new
 * protections in a dimension, and run PistonRepair around an operator. Handlers return 1 on
 * success and 0 on any rejection, except repairpistons, which returns its repair count.
 */
package com.calmelio;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class ProtectionCommands {
    private ProtectionCommands() {
    }

    /**
     * Hooks the Fabric callback so that register(dispatcher) runs each time the event fires. The
     * registry access and environment arguments are not used.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                register(dispatcher));
    }

    private static void register(CommandDispatcher<class_2168> dispatcher) {
        // A bare /protect prints usage, six integers protect for the caller, and the literal
        // branches cover the other forms. disable passes when method_43737 is false for the source
        // or isOperator accepts it, and its greedy string takes the rest of the input.
        // repairpistons, server and as require isOperator alone, while list and the bare
        // coordinates have no requirement.
        dispatcher.register(class_2170.method_9247("protect")
                .executes(context -> usage(context.getSource()))
                .then(class_2170.method_9247("list").executes(ProtectionCommands::list))
                .then(class_2170.method_9247("disable")
                        .requires(source -> !source.method_43737() || ProtectionPermissions.isOperator(source))
                        .then(class_2170.method_9244("dimension", StringArgumentType.greedyString())
                                .suggests((context, builder) -> class_2172.method_9265(
                                        List.of("overworld", "nether", "end", "minecraft:overworld",
                                                "minecraft:the_nether", "minecraft:the_end"), builder))
                                .executes(ProtectionCommands::disableDimension)))
                .then(class_2170.method_9247("repairpistons")
                        .requires(ProtectionPermissions::isOperator)
                        .executes(ProtectionCommands::repairPistons))
                .then(class_2170.method_9247("server")
                        .requires(ProtectionPermissions::isOperator)
                        .then(coordinates(ProtectionCommands::protectServer)))
                .then(class_2170.method_9247("as")
                        .requires(ProtectionPermissions::isOperator)
                        .then(class_2170.method_9244("username", StringArgumentType.word())
                                .suggests((context, builder) -> class_2172.method_9265(
                                        CachedPlayerLookup.names(context.getSource().method_9211()), builder))
                                .then(coordinates(ProtectionCommands::protectAs))))
                .then(coordinates(ProtectionCommands::protectSelf)));

        // /unprotect takes no arguments; the target region is the one the player is standing in.
        dispatcher.register(class_2170.method_9247("unprotect")
                .executes(ProtectionCommands::unprotect));

        // trust and untrust share one handler, and the boolean chooses between adding and
        // removing.
        dispatcher.register(class_2170.method_9247("trust")
                .then(class_2170.method_9244("username", StringArgumentType.word())
                        .executes(context -> trust(context, true))));

        dispatcher.register(class_2170.method_9247("untrust")
                .then(class_2170.method_9244("username", StringArgumentType.word())
                        .executes(context -> trust(context, false))));
    }

    private static RequiredArgumentBuilder<class_2168, Integer> coordinates(Command<class_2168> command) {
        // Chains six integer arguments, x1 y1 z1 x2 y2 z2, and attaches the command only after all
        // six. They have no range limits at parse time; Y is checked later in protect. Each call
        // builds a fresh chain, so three branches can reuse the shape with different handlers.
        return class_2170.method_9244("x1", IntegerArgumentType.integer())
                .then(class_2170.method_9244("y1", IntegerArgumentType.integer())
                        .then(class_2170.method_9244("z1", IntegerArgumentType.integer())
                                .then(class_2170.method_9244("x2", IntegerArgumentType.integer())
                                        .then(class_2170.method_9244("y2", IntegerArgumentType.integer())
                                                .then(class_2170.method_9244("z2", IntegerArgumentType.integer())
                                                        .executes(command))))));
    }

    private static int usage(class_2168 source) {
        source.method_9226(() -> class_2561.method_43470(
                "Usage: /protect x1 y1 z1 x2 y2 z2; operators: /protect disable <dimension>"), false);
        // Returns 0, so a bare /protect counts as unsuccessful even though it shows the usage
        // text.
        return 0;
    }

    private static int disableDimension(CommandContext<class_2168> context) {
        // Lowercased with Locale.ROOT, so input such as "Nether" matches the switch whatever the
        // server's default locale is.
        String requested = StringArgumentType.getString(context, "dimension")
                .toLowerCase(Locale.ROOT);
        String normalized = switch (requested) {
            case "overworld" -> "minecraft:overworld";
            case "nether", "the_nether" -> "minecraft:the_nether";
            case "end", "the_end" -> "minecraft:the_end";
            default -> requested;
        };

        class_2960 id = class_2960.method_12829(normalized);
        // The round-trip test requires the text to equal its own parsed form exactly. Input that
        // parses but prints differently is refused, just like input that yields null.
        if (id == null || !id.toString().equals(normalized)) {
            context.getSource().method_9213(
                    class_2561.method_43470("Use overworld, nether, end, or an exact lowercase namespaced dimension ID."));
            return 0;
        }

        // The parsed ID is compared with the keys of every world the server has loaded, so a
        // well-formed ID for an absent dimension is rejected before the config is touched.
        boolean loaded = context.getSource().method_9211().method_29435().stream()
                .anyMatch(key -> key.method_29177().equals(id));
        if (!loaded) {
            context.getSource().method_9213(
                    class_2561.method_43470("Dimension " + normalized + " is not loaded on this server."));
            return 0;
        }

        try {
            // A false return means the dimension was already disabled. An IllegalStateException is
            // reported as a failed save, and both cases return 0.
            if (!ProtectionConfig.get().disableDimension(normalized)) {
                context.getSource().method_9213(class_2561.method_43470(
                        "New protections are already disabled in dimension " + normalized + "."));
                return 0;
            }
        } catch (IllegalStateException exception) {
            CalmeLio.LOGGER.error("Could not disable protections in dimension {}",
                    normalized, exception);
            context.getSource().method_9213(class_2561.method_43470(
                    "The configuration could not be saved; no setting was changed."));
            return 0;
        }

        // The second argument is true here, while the other successful replies in this class pass
        // false.
        context.getSource().method_9226(() -> class_2561.method_43470(
                "Disabled new protection creation in " + normalized + ". Existing protections remain active."), true);
        return 1;
    }

    private static int protectSelf(CommandContext<class_2168> context) {
        class_3222 player;
        try {
            // method_9207 throws when the source has no player, and that is turned into an error
            // reply. The player is then both the actor and the owner.
            player = context.getSource().method_9207();
        } catch (Exception exception) {
            context.getSource().method_9213(class_2561.method_43470("Only a player can create a protection."));
            return 0;
        }
        return protect(context, player, player.method_5667(), player.method_5477().getString());
    }

    private static int protectAs(CommandContext<class_2168> context) {
        class_3222 operator = getPlayer(context, "Only a player operator can create a protection for another player.");
        if (operator == null) {
            return 0;
        }

        String requestedName = StringArgumentType.getString(context, "username");
        // The owner comes from CachedPlayerLookup, so the target need not be online. The
        // operator's world is still where the region is placed.
        Optional<CachedPlayerLookup.CachedPlayer> target = CachedPlayerLookup.find(
                context.getSource().method_9211(), requestedName);
        if (target.isEmpty()) {
            context.getSource().method_9213(class_2561.method_43470(
                    "That username is not available in the server's usercache.json file."));
            return 0;
        }

        return protect(context, operator, target.get().uuid(), target.get().name());
    }

    private static int protectServer(CommandContext<class_2168> context) {
        class_3222 operator = getPlayer(context, "Only a player operator can create a server protection.");
        if (operator == null) {
            return 0;
        }
        // Uses the fixed server owner ID and name. protect exempts these from the dimension and
        // count checks, but not from the height, size or overlap checks.
        return protect(context, operator, ProtectionRegion.SERVER_OWNER_ID, ProtectionRegion.SERVER_OWNER_NAME);
    }

    /**
     * Sends the given error and returns null when the source is not a player, so every caller must
     * check for null.
     */
    private static class_3222 getPlayer(CommandContext<class_2168> context, String error) {
        try {
            return context.getSource().method_9207();
        } catch (Exception exception) {
            context.getSource().method_9213(class_2561.method_43470(error));
            return null;
        }
    }

    /**
     * The first failed check sends an error and returns 0, and the region is added only after
     * every check passes.
     */
    private static int protect(CommandContext<class_2168> context, class_3222 actor,
                               UUID ownerId, String ownerName) {
        // The region is always placed in the actor's current world, even when someone else owns
        // it.
        class_3218 world = actor.method_51469();
        class_2338 first = new class_2338(
                IntegerArgumentType.getInteger(context, "x1"),
                IntegerArgumentType.getInteger(context, "y1"),
                IntegerArgumentType.getInteger(context, "z1"));
        class_2338 second = new class_2338(
                IntegerArgumentType.getInteger(context, "x2"),
                IntegerArgumentType.getInteger(context, "y2"),
                IntegerArgumentType.getInteger(context, "z2"));

        // Only Y is bounded against the world here; X and Z are limited by the size checks below.
        int minY = Math.min(first.method_10264(), second.method_10264());
        int maxY = Math.max(first.method_10264(), second.method_10264());
        if (minY < world.method_31607() || maxY > world.method_31600()) {
            context.getSource().method_9213(class_2561.method_43470(
                    "Y coordinates must stay within this dimension's build limits ("
                            + world.method_31607() + " through " + world.method_31600() + ")."));
            return 0;
        }

        ProtectionRegion candidate = new ProtectionRegion(ownerId, ownerName,
                ProtectionStore.dimensionId(world), first, second);
        ProtectionConfig config = ProtectionConfig.get();
        // Server-owned regions skip both the dimension check and the per-player count check.
        boolean serverOwned = ownerId.equals(ProtectionRegion.SERVER_OWNER_ID);
        if (!serverOwned && !config.canCreateInDimension(candidate.dimension)) {
            context.getSource().method_9213(class_2561.method_43470(
                    "Protections cannot be created in dimension " + candidate.dimension + "."));
            return 0;
        }

        // A limit of 0 or less turns the count check off. With a limit of 3, an owner who already
        // has 3 regions is refused a fourth.
        if (!serverOwned && config.maxProtectionsPerPlayer > 0) {
            long owned = ProtectionStore.get().regions().stream()
                    .filter(region -> region.ownerUuid().equals(ownerId))
                    .count();
            if (owned >= config.maxProtectionsPerPlayer) {
                context.getSource().method_9213(class_2561.method_43470(
                        ownerName + " already has the maximum of " + config.maxProtectionsPerPlayer
                                + " protection(s)."));
                return 0;
            }
        }

        // Each horizontal axis is checked on its own before the area. With an axis limit of 64 and
        // an area limit of 4096, a 64 by 64 footprint passes both, while 64 by 65 fails here.
        if (candidate.width() > config.maxHorizontalAxisBlocks
                || candidate.depth() > config.maxHorizontalAxisBlocks) {
            context.getSource().method_9213(class_2561.method_43470(
                    "A protection may be at most " + config.maxHorizontalAxisBlocks
                            + " blocks wide on either horizontal axis."));
            return 0;
        }

        // The area uses the same width and depth as the check above, so a 10 by 50 footprint
        // counts as 500 blocks.
        if (candidate.width() * candidate.depth() > config.maxHorizontalAreaBlocks) {
            context.getSource().method_9213(class_2561.method_43470(
                    "The exact horizontal footprint may contain at most "
                            + config.maxHorizontalAreaBlocks + " blocks."));
            return 0;
        }

        // Overlap is checked last, after the cheaper checks, and the reply names the owner of the
        // region that was returned.
        Optional<ProtectionRegion> overlap = ProtectionStore.get().overlap(candidate);
        if (overlap.isPresent()) {
            context.getSource().method_9213(class_2561.method_43470(
                    "That volume overlaps " + overlap.get().ownerName + "'s protected volume."));
            return 0;
        }

        ProtectionStore.get().add(candidate);

        // The suffix is left out when the actor is the owner, so it appears only when the owner is
        // someone other than the actor.
        String ownerSuffix = ownerId.equals(actor.method_5667())
                ? "" : " for " + ownerName;
        context.getSource().method_9226(() -> class_2561.method_43470(
                "Protected exact volume " + format(candidate) + ownerSuffix + "."), false);
        return 1;
    }

    private static int unprotect(CommandContext<class_2168> context) {
        class_3222 player;
        try {
            player = context.getSource().method_9207();
        } catch (Exception exception) {
            context.getSource().method_9213(class_2561.method_43470("Only a player can remove a protection."));
            return 0;
        }

        // The region is looked up from the player's current world and block position. Its owner or
        // an operator may then remove it.
        Optional<ProtectionRegion> region = ProtectionStore.get().at(
                player.method_51469(), player.method_24515());
        if (region.isEmpty()) {
            context.getSource().method_9213(class_2561.method_43470(
                    "You are not standing inside a protected volume."));
            return 0;
        }

        if (!region.get().ownerUuid().equals(player.method_5667())
                && !ProtectionPermissions.isOperator(context.getSource())) {
            context.getSource().method_9213(class_2561.method_43470(
                    "Only the owner can remove this protection."));
            return 0;
        }

        ProtectionStore.get().remove(region.get());
        context.getSource().method_9226(() -> class_2561.method_43470(
                "Removed " + region.get().ownerName + "'s protection " + format(region.get()) + "."), false);
        return 1;
    }

    private static int trust(CommandContext<class_2168> context, boolean add) {
        class_3222 owner;
        try {
            owner = context.getSource().method_9207();
        } catch (Exception exception) {
            context.getSource().method_9213(class_2561.method_43470(
                    "Only a player can change their trust list."));
            return 0;
        }

        String name = StringArgumentType.getString(context, "username");
        // The name is resolved with method_14566, and a null result is reported as the player not
        // being online.
        class_3222 target = context.getSource().method_9211().method_3760().method_14566(name);
        if (target == null) {
            context.getSource().method_9213(class_2561.method_43470(
                    "That player must be online when trust is changed."));
            return 0;
        }
        // Trusting or untrusting yourself is refused before the store is touched.
        if (target.method_5667().equals(owner.method_5667())) {
            context.getSource().method_9213(class_2561.method_43470(
                    "You already have access to your own protections."));
            return 0;
        }

        // Adding does not say whether the player was already trusted, while removal reports a miss
        // through untrust's false return.
        if (add) {
            ProtectionStore.get().trust(owner.method_5667(), target.method_5667(), target.method_5477().getString());
            context.getSource().method_9226(() -> class_2561.method_43470(
                    "Trusted " + target.method_5477().getString() + " for all your current and future protections."), false);
            return 1;
        }

        if (!ProtectionStore.get().untrust(owner.method_5667(), target.method_5667())) {
            context.getSource().method_9213(class_2561.method_43470(
                    target.method_5477().getString() + " was not trusted."));
            return 0;
        }
        context.getSource().method_9226(() -> class_2561.method_43470(
                "Removed " + target.method_5477().getString() + " from your trust list."), false);
        return 1;
    }

    private static int list(CommandContext<class_2168> context) {
        class_3222 player;
        try {
            player = context.getSource().method_9207();
        } catch (Exception exception) {
            context.getSource().method_9213(class_2561.method_43470(
                    "Only a player can list their protections and trust list."));
            return 0;
        }

        // Sorting by dimension, then min X, min Z and min Y keeps the listing order the same from
        // one call to the next.
        List<ProtectionRegion> owned = ProtectionStore.get().regions().stream()
                .filter(region -> region.ownerUuid().equals(player.method_5667()))
                .sorted(Comparator.<ProtectionRegion, String>comparing(region -> region.dimension)
                        .thenComparingInt(region -> region.minX)
                        .thenComparingInt(region -> region.minZ)
                        .thenComparingInt(region -> region.minY))
                .toList();
        Map<String, String> trusted = ProtectionStore.get().trustedBy(player.method_5667());
        // Only the stored display names are shown, sorted case-insensitively.
        List<String> trustedNames = trusted.values().stream()
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();

        context.getSource().method_9226(() -> class_2561.method_43470(
                "You own " + owned.size() + " protection(s). Trusted players: "
                        + (trustedNames.isEmpty() ? "none" : String.join(", ", trustedNames))), false);

        // One feedback line is sent per owned region, after the summary line.
        for (ProtectionRegion region : owned) {
            context.getSource().method_9226(() -> class_2561.method_43470(
                    "- " + region.dimension + " " + format(region)), false);
        }
        return 1;
    }

    private static int repairPistons(CommandContext<class_2168> context) {
        class_3222 operator = getPlayer(context, "Only a player operator can repair nearby pistons.");
        if (operator == null) {
            return 0;
        }

        int repaired = PistonRepair.repairAround(
                operator.method_51469(), operator.method_24515(), PistonRepair.COMMAND_RADIUS);
        context.getSource().method_9226(() -> class_2561.method_43470(
                "Repaired " + repaired + " stuck piston block(s) within "
                        + PistonRepair.COMMAND_RADIUS + " blocks."), false);
        // Returns the repaired count, which is 0 when nothing was changed.
        return repaired;
    }

    private static String format(ProtectionRegion region) {
        // Renders the region's min and max corners as two parenthesized triples.
        return "(" + region.minX + ", " + region.minY + ", " + region.minZ
                + ") to (" + region.maxX + ", " + region.maxY + ", " + region.maxZ + ")";
    }
}
