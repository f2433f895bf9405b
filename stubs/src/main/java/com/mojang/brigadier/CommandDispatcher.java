// Stand-in for Brigadier's CommandDispatcher, for running the mod without the game.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Holds the registered command tree and runs command lines through it. */
public class CommandDispatcher<S> {
    private final Root<S> root = new Root<>();

    /** Adds the command under the root; an earlier command of the same name is replaced. */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Parses the whole input and runs the command of the last node reached. */
    public int execute(String input, S source) throws CommandSyntaxException {
        return root.run(input, source);
    }

    /** The nameless root node of the tree. */
    private static final class Root<S> extends ArgumentBuilder<S, Root<S>> {
        private Root() {
            super("");
        }

        private int run(String input, S source) throws CommandSyntaxException {
            return dispatch(input, source);
        }
    }
}
