// Stand-in for Cobblemon's AbilityTemplate, for running the mod without the game.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.Priority;

/** An ability by name. */
public record AbilityTemplate(String name) {
    public String getName() {
        return name;
    }

    public Ability create(boolean forced, Priority priority) {
        return new Ability(this, forced, priority);
    }
}
