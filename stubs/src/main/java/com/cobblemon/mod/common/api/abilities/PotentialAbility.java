// Stand-in for Cobblemon's potential abilities, for running the mod without the game.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.Priority;

/** An ability a form can have, with its priority. */
public class PotentialAbility {
    private final AbilityTemplate template;
    private final Priority priority;

    public PotentialAbility(AbilityTemplate template, Priority priority) {
        this.template = template;
        this.priority = priority;
    }

    public AbilityTemplate getTemplate() {
        return template;
    }

    public Priority getPriority() {
        return priority;
    }
}
