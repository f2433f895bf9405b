// Stand-in for Cobblemon's BasicSpawner, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning.spawner;

import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.api.spawning.SpawnPool;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.influence.SpawningInfluence;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;

import java.util.ArrayList;
import java.util.List;

/** A spawner over a spawn pool. It only probes: it spawns nothing itself, so its name and per-chunk limit are not kept. */
public class BasicSpawner implements Spawner {
    private final SpawnPool spawnPool;
    private final List<SpawningInfluence> influences = new ArrayList<>();
    private final SpawningZoneGenerator generator = new SpawningZoneGenerator();
    private final SpawnablePositionResolver resolver = new SpawnablePositionResolver();
    private final SpawningSelector selector = new SpawningSelector(this);

    public BasicSpawner(String name, SpawnPool spawnPool, float pokemonPerChunk) {
        this.spawnPool = spawnPool;
    }

    public SpawnPool getSpawnPool() {
        return spawnPool;
    }

    @Override
    public List<SpawningInfluence> getInfluences() {
        return influences;
    }

    @Override
    public SpawningZoneInput constrainArea(SpawningZoneInput input) {
        return input;
    }

    @Override
    public SpawningZoneGenerator getGenerator() {
        return generator;
    }

    @Override
    public SpawnablePositionResolver getResolver() {
        return resolver;
    }

    @Override
    public SpawningSelector getSelector() {
        return selector;
    }

    @Override
    public List<SpawnDetail> getMatchingSpawns(SpawnBucket bucket, SpawnablePosition position) {
        return spawnPool.getDetails().stream()
                .filter(detail -> detail.getBucket().equals(bucket) && detail.fits(position))
                .toList();
    }
}
