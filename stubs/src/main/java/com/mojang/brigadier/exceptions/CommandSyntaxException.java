// Stand-in for Brigadier's CommandSyntaxException, for running the mod without the game.
package com.mojang.brigadier.exceptions;

/** A command that could not be parsed; the message says why. */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    public CommandSyntaxException(String message) {
        super(message);
    }
}
