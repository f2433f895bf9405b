// Stand-in for Brigadier's RequiredArgumentBuilder, for running the mod without the game.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;

/** A node that parses a named argument with its type. */
public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        super(name);
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }
}
