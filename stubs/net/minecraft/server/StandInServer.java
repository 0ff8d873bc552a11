// The stand-in dedicated server with its console (stand-in only, no game class of this name), written
// for this project's build and tests; not the game's code.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_7923;

/**
 * The stand-in dedicated server and its console. Main runs it on standard input; tests run it in-process:
 * <pre>
 * StandInServer server = StandInServer.start(runDir, lines::add); // run folder of the test's choosing
 * server.console("join Alice mod");   // one console line, exactly as typed; its output goes to lines
 * server.console("Alice /protect");
 * server.stop();                      // as the line "stop"; does nothing once stopped
 * </pre>
 * start creates runDir and its config/, world/, usercache.json and ops.json ("[]") when missing, sets
 * Fabric's game dir to runDir and starts as MinecraftServer describes; when the start fails it prints
 * why and throws IllegalStateException. Every output line (replies, messages to players, payloads
 * clients receive) goes to out. The MinecraftServer methods (method_30002 overworld, method_3760
 * players, tick, isRunning...) are there for tests too.
 *
 * <p>Console lines (see HELP): commands typed by the console run with a console source (no player);
 * a player's line joins them first when they are offline. Nothing ticks unless asked to.
 */
public final class StandInServer extends MinecraftServer {
    public static final String HELP = String.join("\n",
            "Console lines:",
            "  /<command>                        run a command as the console (no player)",
            "  <player> /<command>               run a command as a player (joining them first)",
            "  join <player> [mod]               a player joins at 0 64 0 in the overworld; mod: with the mod's client",
            "  leave <player>                    a player leaves",
            "  use <player> <x> <y> <z>          the player uses (right-clicks) the block there",
            "  use <player> entity <number>      the player uses an entity (numbers are printed by /summon)",
            "  attack <player> entity <number>   the player attacks an entity",
            "  complete <player|console> /<partial command>   tab completion of the partly typed command",
            "  tick [<count>]                    run server ticks (default 1); nothing ticks otherwise",
            "  help, stop                        this help; stop the server (so does the end of input)",
            "Scene commands (operators and the console):",
            "  /op <player>",
            "  /tp [<player>] <x> <y> <z> [<dimension>]",
            "  /setblock <x> <y> <z> <block>[<property>=<value>,...] [container | screen | carrying <block>]",
            "      e.g. minecraft:piston[facing=up,extended=true]; an unknown modded id such as",
            "      examplemod:personal_vault is registered, with a container or screen block entity if asked;",
            "      carrying gives a minecraft:moving_piston the block it carries",
            "  /summon <entity> <x> <y> <z>      e.g. minecraft:armor_stand, minecraft:item_frame, minecraft:chest_minecart");

    private StandInServer(Path runDir, Consumer<String> out) {
        super(runDir, out);
    }

    public static StandInServer start(Path runDir, Consumer<String> out) {
        StandInServer server = new StandInServer(runDir, out);
        server.start();
        server.print("Stand-in server started in " + server.getRunDirectory() + "; type help for the console's lines");
        return server;
    }

    /** Runs one console line exactly as typed. */
    public void console(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return;
        }
        if (!isRunning()) {
            print("The server is not running");
            return;
        }
        String[] words = trimmed.split("\\s+");
        try {
            if (trimmed.startsWith("/")) {
                run(getCommandSource(), trimmed.substring(1));
                return;
            }
            switch (words[0]) {
                case "help" -> HELP.lines().forEach(this::print);
                case "stop" -> stop();
                case "tick" -> tick(words);
                case "join" -> join(words);
                case "leave" -> leave(words);
                case "use", "attack" -> interact(words);
                case "complete" -> complete(line.stripLeading().substring("complete".length()).stripLeading());
                default -> {
                    if (words.length < 2 || !words[1].startsWith("/")) {
                        throw new LineError("Unknown console line '" + trimmed + "'; type help");
                    }
                    run(source(words[0]), trimmed.substring(words[0].length()).strip().substring(1));
                }
            }
        } catch (LineError exception) {
            print(exception.getMessage());
        } catch (RuntimeException exception) {
            // As a real server would log it; the console goes on.
            exception.printStackTrace();
            print("The line failed: " + exception);
        }
    }

    private void run(class_2168 source, String command) {
        try {
            getCommandManager().getDispatcher().execute(command, source);
        } catch (CommandSyntaxException exception) {
            source.method_9213(class_2561.method_43470(exception.getMessage()));
        } catch (RuntimeException exception) {
            source.method_9213(class_2561.method_43470(
                    "An unexpected error occurred trying to execute that command: " + exception));
        }
    }

    private void tick(String[] words) {
        int count = words.length > 1 ? number(words[1]) : 1;
        if (words.length > 2 || count < 1) {
            throw new LineError("Usage: tick [<count>]");
        }
        for (int i = 0; i < count && isRunning(); i++) {
            tick();
        }
        print("Ticked " + count + " time(s); the overworld's game time is " + method_30002().method_75260());
    }

    private void join(String[] words) {
        if (words.length < 2 || words.length > 3 || words.length == 3 && !words[2].equals("mod")) {
            throw new LineError("Usage: join <player> [mod]");
        }
        if (method_3760().method_14566(name(words[1])) != null) {
            throw new LineError(words[1] + " is already online");
        }
        connect(words[1], words.length == 3);
    }

    private void leave(String[] words) {
        class_3222 player = words.length == 2 ? method_3760().method_14566(name(words[1])) : null;
        if (words.length != 2 || player == null) {
            throw new LineError(words.length != 2 ? "Usage: leave <player>" : words[1] + " is not online");
        }
        disconnect(player);
    }

    /** use <player> <x> <y> <z>, use <player> entity <number>, attack <player> entity <number>. */
    private void interact(String[] words) {
        boolean attack = words[0].equals("attack");
        boolean entity = words.length == 4 && words[2].equals("entity");
        if (!entity && (attack || words.length != 5)) {
            throw new LineError(attack ? "Usage: attack <player> entity <number>"
                    : "Usage: use <player> <x> <y> <z> | use <player> entity <number>");
        }
        class_3222 player = player(words[1]);
        String name = player.method_5477().getString();
        class_3218 world = player.method_51469();
        if (!entity) {
            class_2338 pos = new class_2338(number(words[2]), number(words[3]), number(words[4]));
            class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.MAIN_HAND,
                    new class_3965(pos, class_2350.UP));
            String what = class_7923.field_41175.method_10221(world.method_8320(pos).method_26204()) + " at "
                    + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260();
            print("[" + name + "] " + (result != class_1269.field_5811 ? "using " + what + " was refused (" + result + ")"
                    : (world.method_8321(pos) instanceof class_3908 ? "opened " : "used ") + what));
            return;
        }
        int number = number(words[3]);
        class_1297 target = world.getEntityById(number);
        if (target == null) {
            throw new LineError("There is no entity " + number + " in " + name + "'s world");
        }
        class_1269 result = attack
                ? AttackEntityCallback.EVENT.invoker().interact(player, world, class_1268.MAIN_HAND, target, null)
                : UseEntityCallback.EVENT.invoker().interact(player, world, class_1268.MAIN_HAND, target,
                        new class_3966(target));
        String what = "entity " + number + " (" + class_7923.field_41177.method_10221(target.method_5864()) + ")";
        print("[" + name + "] " + (result != class_1269.field_5811
                ? (attack ? "attacking " : "using ") + what + " was refused (" + result + ")"
                : (attack ? "attacked " : "used ") + what));
    }

    /** The partial command keeps its trailing spaces: "complete Alice /protect " lists what may follow. */
    private void complete(String rest) {
        int space = rest.indexOf(' ');
        String partial = space < 0 ? "" : rest.substring(space + 1);
        if (space < 0 || !partial.startsWith("/")) {
            throw new LineError("Usage: complete <player|console> /<partial command>");
        }
        String who = rest.substring(0, space);
        class_2168 source = who.equals("console") ? getCommandSource() : source(who);
        CommandDispatcher<class_2168> dispatcher = getCommandManager().getDispatcher();
        List<String> texts = dispatcher.getCompletionSuggestions(dispatcher.parse(partial.substring(1), source)).join()
                .getList().stream().map(Suggestion::getText).toList();
        print("[" + source.getName() + "] suggestions: " + (texts.isEmpty() ? "(none)" : String.join(", ", texts)));
    }

    private class_2168 source(String name) {
        return new class_2168(this, player(name));
    }

    /** The online player of this name, joining them (without the mod's client) when offline. */
    private class_3222 player(String name) {
        class_3222 player = method_3760().method_14566(name(name));
        return player != null ? player : connect(name, false);
    }

    private static String name(String name) {
        if (!name.matches("[A-Za-z0-9_]{1,16}")) {
            throw new LineError("Not a player name: " + name);
        }
        return name;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException exception) {
            throw new LineError("Not a number: " + text);
        }
    }

    /** A console line that cannot be run as typed. */
    private static final class LineError extends RuntimeException {
        LineError(String message) {
            super(message, null, false, false);
        }
    }
}
