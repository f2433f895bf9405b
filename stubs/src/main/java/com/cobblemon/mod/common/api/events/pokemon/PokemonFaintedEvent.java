// Stand-in for Cobblemon's PokemonFaintedEvent, for running the mod without the game.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

/** A Pokémon fainted. */
public record PokemonFaintedEvent(Pokemon pokemon) {
    public Pokemon getPokemon() {
        return pokemon;
    }
}
