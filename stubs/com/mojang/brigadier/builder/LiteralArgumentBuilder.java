// Stand-in for Brigadier's LiteralArgumentBuilder, written for this project's build and tests; not Mojang's code.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.LiteralCommandNode;

public final class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public String getLiteral() {
        return this.literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public LiteralCommandNode<S> build() {
        // Built without the redirect, modifier or fork that Brigadier's builder passes to the
        // node.
        return withChildren(new LiteralCommandNode<>(this.literal, getCommand(), getRequirement()));
    }
}
