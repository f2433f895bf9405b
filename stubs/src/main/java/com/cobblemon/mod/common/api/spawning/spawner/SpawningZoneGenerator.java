// Stand-in for Cobblemon's spawning zone generator, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning.spawner;

import com.cobblemon.mod.common.api.spawning.SpawningZone;

import java.util.List;

/** Makes the zone of an input; the stand-in's zones have no unconditional influences. */
public final class SpawningZoneGenerator {
    public SpawningZone generate(Spawner spawner, SpawningZoneInput input) {
        return new SpawningZone(input, List.of());
    }
}
