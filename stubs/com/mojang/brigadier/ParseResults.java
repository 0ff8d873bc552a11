// Stand-in for Brigadier's ParseResults, written for this project's build and tests; not Mojang's code.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * The outcome of parsing one line: the context built along the best path (its command is null
 * unless the line ends on a node that executes) and, when the line cannot run, the error.
 */
public final class ParseResults<S> {
    private final String input;
    private final CommandContext<S> context;
    private final CommandSyntaxException exception;

    ParseResults(String input, CommandContext<S> context, CommandSyntaxException exception) {
        this.input = input;
        this.context = context;
        this.exception = exception;
    }

    public String getInput() {
        return this.input;
    }

    /**
     * Brigadier returns a CommandContextBuilder here; this stub gives a built context.
     */
    public CommandContext<S> getContext() {
        return this.context;
    }

    /** Why the line cannot run, or null when it can. */
    public CommandSyntaxException getException() {
        return this.exception;
    }
}
