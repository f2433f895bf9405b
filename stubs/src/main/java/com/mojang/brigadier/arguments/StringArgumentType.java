// Stand-in for Brigadier's StringArgumentType, for running the mod without the game.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A single unquoted word. */
public class StringArgumentType implements ArgumentType<String> {
    private static final StringArgumentType WORD = new StringArgumentType();

    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return WORD;
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        // Brigadier's word type returns an empty word without error; this stub throws instead.
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected a word at position " + start + ": " + reader.getString());
        }
        return word;
    }
}
