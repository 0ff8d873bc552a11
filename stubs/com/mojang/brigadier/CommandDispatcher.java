// Stand-in for Brigadier's CommandDispatcher, written for this project's build and tests; not Mojang's code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree and runs typed lines through it. A line is split on single spaces; each
 * word must match a child of the node reached so far that the source may use (literals by exact
 * name, tried before arguments, which parse the word with their type).
 */
public class CommandDispatcher<S> {
    static final String UNKNOWN = "Unknown or incomplete command";
    static final String INCORRECT = "Incorrect argument for command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        this.root.addChild(command.build());
        // Returns the node now under the root for that name, which after a merge is the earlier
        // node; Brigadier's register returns the freshly built node instead.
        return (LiteralCommandNode<S>) this.root.getChild(command.getLiteral());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getException() != null) {
            throw parse.getException();
        }
        CommandContext<S> context = parse.getContext();
        // Runs only the reached command, once; Brigadier's execute also follows redirects and
        // forks and reports results to a result consumer.
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        // Words are split on single spaces before any type sees them, and limit -1 keeps trailing
        // empty words; Brigadier lets each argument type read from the line itself, so quoted
        // strings can hold spaces there but not here.
        String[] words = input.split(" ", -1);
        Attempt<S> attempt = walk(this.root, input, words, 0, new LinkedHashMap<>(), source);
        CommandContext<S> context = new CommandContext<>(source, attempt.arguments,
                attempt.error == null ? attempt.node.getCommand() : null);
        return new ParseResults<>(input, context, attempt.error);
    }

    /** Suggests replacements for the last (partial) word of the parsed line. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getInput();
        S source = parse.getContext().getSource();
        int start = input.lastIndexOf(' ') + 1;
        String[] words = start == 0 ? new String[0] : input.substring(0, start - 1).split(" ", -1);
        String partial = input.substring(start).toLowerCase(Locale.ROOT);

        List<Reached<S>> reached = new ArrayList<>();
        reach(this.root, words, 0, new LinkedHashMap<>(), source, reached);
        Set<String> texts = new LinkedHashSet<>();
        for (Reached<S> place : reached) {
            for (CommandNode<S> child : place.node.visibleChildren(source)) {
                if (child instanceof LiteralCommandNode) {
                    if (child.getName().toLowerCase(Locale.ROOT).startsWith(partial)) {
                        texts.add(child.getName());
                    }
                } else if (child instanceof ArgumentCommandNode<S, ?> argument
                        && argument.getCustomSuggestions() != null) {
                    texts.addAll(provided(argument.getCustomSuggestions(),
                            new CommandContext<>(source, place.arguments, null),
                            new SuggestionsBuilder(input, start)));
                }
            }
        }
        List<String> sorted = new ArrayList<>(texts);
        sorted.sort(String.CASE_INSENSITIVE_ORDER.thenComparing(String::compareTo));
        List<Suggestion> suggestions = new ArrayList<>();
        for (String text : sorted) {
            suggestions.add(new Suggestion(text));
        }
        return CompletableFuture.completedFuture(new Suggestions(suggestions));
    }

    private List<String> provided(SuggestionProvider<S> provider, CommandContext<S> context,
                                  SuggestionsBuilder builder) {
        List<String> texts = new ArrayList<>();
        try {
            for (Suggestion suggestion : provider.getSuggestions(context, builder).join().getList()) {
                texts.add(suggestion.getText());
            }
        } catch (CommandSyntaxException exception) {
            // A provider that cannot answer for this source offers nothing.
        }
        return texts;
    }

    /** Depth first: the first path that ends on a command wins, else the one that got furthest. */
    private Attempt<S> walk(CommandNode<S> node, String input, String[] words, int index,
                            Map<String, Object> arguments, S source) {
        if (index == words.length) {
            if (node != this.root && node.getCommand() != null) {
                return new Attempt<>(node, index, arguments, null);
            }
            return new Attempt<>(node, index, arguments,
                    new CommandSyntaxException(UNKNOWN, input, input.length()));
        }
        String word = words[index];
        Attempt<S> best = null;
        CommandSyntaxException argumentError = null;
        for (CommandNode<S> child : node.visibleChildren(source)) {
            Map<String, Object> next = arguments;
            int nextIndex = index + 1;
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                Object value;
                try {
                    if (argument.getType().greedy()) {
                        value = argument.getType().parse(String.join(" ",
                                java.util.Arrays.copyOfRange(words, index, words.length)));
                        nextIndex = words.length;
                    } else {
                        value = argument.getType().parse(word);
                    }
                } catch (CommandSyntaxException exception) {
                    // Only the first failing argument's error is kept; Brigadier's parse records
                    // an error for every child that fails.
                    if (argumentError == null) {
                        argumentError = new CommandSyntaxException(exception.getRawMessage(), input,
                                start(words, index));
                    }
                    continue;
                }
                next = new LinkedHashMap<>(arguments);
                next.put(argument.getName(), value);
            } else if (!child.getName().equals(word)) {
                continue;
            }
            Attempt<S> attempt = walk(child, input, words, nextIndex, next, source);
            if (attempt.error == null) {
                return attempt;
            }
            if (best == null || attempt.index > best.index) {
                best = attempt;
            }
        }
        if (best != null) {
            return best;
        }
        if (argumentError == null) {
            argumentError = new CommandSyntaxException(node == this.root ? UNKNOWN : INCORRECT, input,
                    start(words, index));
        }
        return new Attempt<>(node, index, arguments, argumentError);
    }

    /** Every node (with the arguments parsed on the way) that the given whole words lead to. */
    private void reach(CommandNode<S> node, String[] words, int index, Map<String, Object> arguments,
                       S source, List<Reached<S>> reached) {
        if (index == words.length) {
            reached.add(new Reached<>(node, arguments));
            return;
        }
        for (CommandNode<S> child : node.visibleChildren(source)) {
            Map<String, Object> next = arguments;
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    next = new LinkedHashMap<>(arguments);
                    next.put(argument.getName(), argument.getType().parse(words[index]));
                } catch (CommandSyntaxException exception) {
                    continue;
                }
            } else if (!child.getName().equals(words[index])) {
                continue;
            }
            reach(child, words, index + 1, next, source, reached);
        }
    }

    private static int start(String[] words, int index) {
        int position = 0;
        for (int i = 0; i < index && i < words.length; i++) {
            position += words[i].length() + 1;
        }
        return position;
    }

    private record Attempt<S>(CommandNode<S> node, int index, Map<String, Object> arguments,
                              CommandSyntaxException error) {
    }

    private record Reached<S>(CommandNode<S> node, Map<String, Object> arguments) {
    }
}
