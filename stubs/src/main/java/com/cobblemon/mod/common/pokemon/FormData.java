// Stand-in for Cobblemon's FormData, for running the mod without the game.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.AbilityPool;

/** A species' form: its abilities. */
public record FormData(AbilityPool abilities) {
    public AbilityPool getAbilities() {
        return abilities;
    }
}
