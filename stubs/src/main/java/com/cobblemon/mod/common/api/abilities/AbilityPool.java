// Stand-in for Cobblemon's AbilityPool, for running the mod without the game.
package com.cobblemon.mod.common.api.abilities;

import com.cobblemon.mod.common.api.Priority;

import java.util.List;
import java.util.Map;

/** The abilities of a form by priority. */
public record AbilityPool(Map<Priority, List<PotentialAbility>> mapping) {
    public Map<Priority, List<PotentialAbility>> getMapping() {
        return mapping;
    }
}
