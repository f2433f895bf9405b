// Stand-in for Cobblemon's PokemonCapturedEvent, for running the mod without the game.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_3222;

/** A player caught a Pokémon. */
public record PokemonCapturedEvent(Pokemon pokemon, class_3222 player) {
    public Pokemon getPokemon() {
        return pokemon;
    }

    public class_3222 getPlayer() {
        return player;
    }
}
