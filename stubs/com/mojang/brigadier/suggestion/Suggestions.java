// Stand-in for Brigadier's Suggestions, written for this project's build and tests; not Mojang's code.
package com.mojang.brigadier.suggestion;

import java.util.List;

public final class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    public List<Suggestion> getList() {
        return this.list;
    }

    @Override
    public String toString() {
        return this.list.toString();
    }
}
