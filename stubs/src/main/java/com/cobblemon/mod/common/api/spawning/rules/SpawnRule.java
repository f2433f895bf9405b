// Stand-in for Cobblemon's SpawnRule, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning.rules;

import com.cobblemon.mod.common.api.spawning.influence.SpawningInfluence;

import java.util.List;

/** A global rule: its influences apply when it is enabled. */
public record SpawnRule(boolean enabled, List<SpawningInfluence> components) {
    public boolean getEnabled() {
        return enabled;
    }

    public List<SpawningInfluence> getComponents() {
        return components;
    }
}
