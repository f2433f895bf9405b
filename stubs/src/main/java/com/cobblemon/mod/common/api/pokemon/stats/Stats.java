// Stand-in for Cobblemon's Stats, for running the mod without the game.
package com.cobblemon.mod.common.api.pokemon.stats;

public enum Stats {
    HP,
    ATTACK,
    DEFENCE,
    SPECIAL_ATTACK,
    SPECIAL_DEFENCE,
    SPEED
}
