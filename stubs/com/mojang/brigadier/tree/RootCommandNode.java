// Stand-in for Brigadier's RootCommandNode, written for this project's build and tests; not Mojang's code.
package com.mojang.brigadier.tree;

public final class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }
}
