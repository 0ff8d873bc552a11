// Stand-in for Brigadier's CommandNode, written for this project's build and tests; not Mojang's code.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** A node of the command tree: its children by name, its command and who may see it. */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private final Predicate<S> requirement;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    public Command<S> getCommand() {
        return this.command;
    }

    /** False hides the node from this source: it neither parses nor is suggested. */
    public boolean canUse(S source) {
        return this.requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return this.children.values();
    }

    public CommandNode<S> getChild(String name) {
        return this.children.get(name);
    }

    /** Adds a child; a child of the same name already there takes over the new one's command and children. */
    public void addChild(CommandNode<S> node) {
        // A root node is not refused here, unlike Brigadier, which throws.
        CommandNode<S> existing = this.children.get(node.getName());
        if (existing == null) {
            this.children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) {
            existing.command = node.getCommand();
        }
        for (CommandNode<S> grandchild : node.getChildren()) {
            existing.addChild(grandchild);
        }
    }

    /** The children this source may use, literals first, each group in registration order. */
    public List<CommandNode<S>> visibleChildren(S source) {
        List<CommandNode<S>> visible = new ArrayList<>();
        for (CommandNode<S> child : this.children.values()) {
            if (child instanceof LiteralCommandNode && child.canUse(source)) {
                visible.add(child);
            }
        }
        for (CommandNode<S> child : this.children.values()) {
            if (!(child instanceof LiteralCommandNode) && child.canUse(source)) {
                visible.add(child);
            }
        }
        return visible;
    }
}
