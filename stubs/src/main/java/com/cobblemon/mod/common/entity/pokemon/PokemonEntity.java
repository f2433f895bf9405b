// Stand-in for Cobblemon's PokemonEntity, for running the mod without the game.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonEntityLoadEvent;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/** A Pokémon in the world. No battles in the stand-in. */
public final class PokemonEntity extends class_1308 {
    private final Pokemon pokemon;

    public PokemonEntity(class_3218 level, Pokemon pokemon) {
        super(level, new class_243(0, 0, 0));
        this.pokemon = pokemon;
        pokemon.setEntity(this);
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    /** Cobblemon's POKEMON_ENTITY_LOAD fires each time the entity is loaded into its level. */
    @Override
    protected void onLoaded() {
        CobblemonEvents.POKEMON_ENTITY_LOAD.post(new PokemonEntityLoadEvent(this));
    }
}
