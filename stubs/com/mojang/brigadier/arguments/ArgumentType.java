// Stand-in for Brigadier's ArgumentType, written for this project's build and tests; not Mojang's code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses one space-free word of a command line into a value. */
public interface ArgumentType<T> {
    /**
     * Brigadier parses from a StringReader.
     */
    T parse(String token) throws CommandSyntaxException;

    /** A greedy argument takes the rest of the line, spaces included. */
    default boolean greedy() {
        return false;
    }
}
