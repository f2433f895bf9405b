// Stand-in for Cobblemon's CobblemonEvents, for running the mod without the game.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonEntityLoadEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonFaintedEvent;

/**
 * This stub has only three events. Cobblemon's own CobblemonEvents defines many more.
 */
public final class CobblemonEvents {
    public static final CobblemonEvent<PokemonCapturedEvent> POKEMON_CAPTURED = new CobblemonEvent<>();
    public static final CobblemonEvent<PokemonFaintedEvent> POKEMON_FAINTED = new CobblemonEvent<>();
    public static final CobblemonEvent<PokemonEntityLoadEvent> POKEMON_ENTITY_LOAD = new CobblemonEvent<>();

    private CobblemonEvents() {
    }
}
