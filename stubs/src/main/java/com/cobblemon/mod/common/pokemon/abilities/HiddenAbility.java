// Stand-in for Cobblemon's HiddenAbility, for running the mod without the game.
package com.cobblemon.mod.common.pokemon.abilities;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;

/** A hidden ability of a form. */
public final class HiddenAbility extends PotentialAbility {
    public HiddenAbility(AbilityTemplate template, Priority priority) {
        super(template, priority);
    }
}
