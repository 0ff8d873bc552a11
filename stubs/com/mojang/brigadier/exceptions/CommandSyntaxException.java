// Stand-in for Brigadier's CommandSyntaxException, written for this project's build and tests; not Mojang's code.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    /** A failure at {@code cursor} in the typed {@code input}; the message then points at it. */
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    /** The message without the position. */
    public String getRawMessage() {
        return super.getMessage();
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (this.input == null || this.cursor < 0) {
            return message;
        }
        int end = Math.min(this.cursor, this.input.length());
        // Brigadier shows only the last 10 characters, led by "...".
        return message + " at position " + end + ": " + this.input.substring(0, end) + "<--[HERE]";
    }
}
