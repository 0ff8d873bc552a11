// Stand-in for Minecraft's CommandManager (yarn name), written for this project's build and tests; not the game's code.
// Members without an intermediary name in host-names.md keep their yarn names.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.server.command.SceneCommands;

/** Holds the server's dispatcher: the stand-in's vanilla commands, then those of CommandRegistrationCallback. */
public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170(class_5364 environment, class_7157 registryAccess) {
        SceneCommands.register(this.dispatcher);
        CommandRegistrationCallback.EVENT.invoker().register(this.dispatcher, registryAccess, environment);
    }

    public CommandDispatcher<class_2168> getDispatcher() {
        return this.dispatcher;
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** RegistrationEnvironment. */
    public enum class_5364 {
        ALL,
        DEDICATED,
        INTEGRATED
    }
}
