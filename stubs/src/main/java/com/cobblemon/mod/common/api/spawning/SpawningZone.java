// Stand-in for Cobblemon's SpawningZone, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.spawning.influence.SpawningInfluence;
import com.cobblemon.mod.common.api.spawning.spawner.SpawningZoneInput;

import java.util.List;

/** The blocks of a zone to find spawnable positions in. */
public record SpawningZone(SpawningZoneInput input, List<SpawningInfluence> unconditionalInfluences) {
    public List<SpawningInfluence> getUnconditionalInfluences() {
        return unconditionalInfluences;
    }
}
