// Stand-in for Cobblemon's Spawner, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning.spawner;

import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.influence.SpawningInfluence;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;

import java.util.List;

/** Spawns from a pool: builds a zone, finds its spawnable positions and what fits them. */
public interface Spawner {
    List<SpawningInfluence> getInfluences();

    SpawningZoneInput constrainArea(SpawningZoneInput input);

    SpawningZoneGenerator getGenerator();

    SpawnablePositionResolver getResolver();

    SpawningSelector getSelector();

    /** The details of that bucket that fit the position. */
    List<SpawnDetail> getMatchingSpawns(SpawnBucket bucket, SpawnablePosition position);
}
