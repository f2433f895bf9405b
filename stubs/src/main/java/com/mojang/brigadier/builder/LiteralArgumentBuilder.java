// Stand-in for Brigadier's LiteralArgumentBuilder, for running the mod without the game.
package com.mojang.brigadier.builder;

/** A node matched by one exact word. */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private LiteralArgumentBuilder(String name) {
        super(name);
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }
}
