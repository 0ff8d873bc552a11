// Stand-in for Brigadier's StringArgumentType (single words and greedy strings), written for this project's build and tests; not Mojang's code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Only word() and greedyString(); Brigadier also has string() for quoted phrases.
 */
public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    @Override
    public boolean greedy() {
        return this.greedy;
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String token) throws CommandSyntaxException {
        // An unquoted word may hold only these characters; a greedy string anything.
        if (!this.greedy && !token.matches("[0-9A-Za-z_\\-.+]+")) {
            throw new CommandSyntaxException("Invalid word '" + token
                    + "': only letters, digits and _ - . + are allowed");
        }
        return token;
    }
}
