// Stand-in for Brigadier's ArgumentBuilder, for running the mod without the game.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A node of the command tree: a literal word or a typed argument, with child nodes,
 * an optional command to run and a requirement on the source.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final String name;
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected ArgumentBuilder(String name) {
        this.name = name;
    }

    /** Adds a child node; a child of the same kind and name is replaced. */
    public T then(ArgumentBuilder<S, ?> argument) {
        // Brigadier merges a new child into an existing child of the same name, keeping its
        // children and taking the new command if set; here the old child and its subtree are
        // dropped, and a literal and an argument sharing a name both stay.
        children.removeIf(child -> child.getClass() == argument.getClass() && child.name.equals(argument.name));
        children.add(argument);
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    /**
     * Parses the whole input through the children of this (root) node and runs the command of
     * the last node reached. Used by the dispatcher; not for mod code.
     */
    protected final int dispatch(String input, S source) throws CommandSyntaxException {
        if (input.isEmpty()) {
            throw unknownCommand();
        }
        Map<String, Object> arguments = new LinkedHashMap<>();
        ArgumentBuilder<S, ?> node = this;
        int cursor = 0;
        while (true) {
            int tokenEnd = tokenEnd(input, cursor);
            String token = input.substring(cursor, tokenEnd);
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : node.children) {
                if (child instanceof LiteralArgumentBuilder && child.name.equals(token) && child.requirement.test(source)) {
                    next = child;
                    cursor = tokenEnd;
                    break;
                }
            }
            if (next == null) {
                CommandSyntaxException failure = null;
                // Only the first argument child that parses is followed; Brigadier parses with
                // every usable child and keeps the best result.
                for (ArgumentBuilder<S, ?> child : node.children) {
                    if (!(child instanceof RequiredArgumentBuilder<?, ?> argument) || !child.requirement.test(source)) {
                        continue;
                    }
                    StringReader reader = readerAt(input, cursor);
                    try {
                        Object value = argument.type.parse(reader);
                        if (reader.canRead() && reader.peek() != ' ') {
                            String text = input.substring(cursor, tokenEnd(input, reader.getCursor()));
                            throw new CommandSyntaxException("Invalid argument '" + text + "' for " + child.name);
                        }
                        arguments.put(child.name, value);
                        next = child;
                        cursor = reader.getCursor();
                        break;
                    } catch (CommandSyntaxException e) {
                        if (failure == null) {
                            failure = e;
                        }
                    }
                }
                if (next == null) {
                    throw failure != null ? failure : unknownCommand();
                }
            }
            node = next;
            if (cursor >= input.length()) {
                break;
            }
            cursor++; // the single space between two nodes
        }
        if (node.command == null) {
            throw unknownCommand();
        }
        return node.command.run(new CommandContext<>(source, arguments) { });
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    private static int tokenEnd(String input, int from) {
        int space = input.indexOf(' ', from);
        return space < 0 ? input.length() : space;
    }

    private static StringReader readerAt(String input, int cursor) {
        StringReader reader = new StringReader(input);
        for (int i = 0; i < cursor; i++) {
            reader.skip();
        }
        return reader;
    }

    private static CommandSyntaxException unknownCommand() {
        return new CommandSyntaxException("Unknown or incomplete command");
    }
}
