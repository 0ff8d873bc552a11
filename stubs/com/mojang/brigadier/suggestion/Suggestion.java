// Stand-in for Brigadier's Suggestion, written for this project's build and tests; not Mojang's code.
package com.mojang.brigadier.suggestion;

/** One word offered in place of the last (partial) word of a typed line. */
public final class Suggestion {
    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
