// Stand-in for Cobblemon's PokemonEntityLoadEvent, for running the mod without the game.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

/** A Pokémon entity was loaded into its level. */
public record PokemonEntityLoadEvent(PokemonEntity pokemonEntity) {
    public PokemonEntity getPokemonEntity() {
        return pokemonEntity;
    }
}
