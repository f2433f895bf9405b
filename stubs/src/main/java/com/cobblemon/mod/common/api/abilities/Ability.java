// Stand-in for Cobblemon's Ability, for running the mod without the game.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.Priority;

/** The ability a Pokémon has. */
public record Ability(AbilityTemplate template, boolean forced, Priority priority) {
    public String getName() {
        return template.getName();
    }
}
