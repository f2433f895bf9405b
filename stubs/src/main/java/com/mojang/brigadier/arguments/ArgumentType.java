// Stand-in for Brigadier's ArgumentType, for running the mod without the game.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument value from the reader, which starts at the argument's first character. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
