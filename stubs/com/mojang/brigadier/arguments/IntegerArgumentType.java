// Stand-in for Brigadier's IntegerArgumentType, written for this project's build and tests; not Mojang's code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private IntegerArgumentType() {
    }

    /**
     * Unbounded; this stub has no integer(min, max) overload, which Brigadier's class offers.
     */
    public static IntegerArgumentType integer() {
        return new IntegerArgumentType();
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String token) throws CommandSyntaxException {
        if (!token.matches(".*[0-9].*")) {
            throw new CommandSyntaxException("Expected integer");
        }
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException exception) {
            throw new CommandSyntaxException("Invalid integer '" + token + "'");
        }
    }
}
