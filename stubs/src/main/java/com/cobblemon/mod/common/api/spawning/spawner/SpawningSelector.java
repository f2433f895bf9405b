// Stand-in for Cobblemon's spawning selector, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning.spawner;

import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Weighs what a spawner could spawn. */
public final class SpawningSelector {
    private final BasicSpawner spawner;

    SpawningSelector(BasicSpawner spawner) {
        this.spawner = spawner;
    }

    /** The weight of each detail of the bucket that fits at least one of the positions. */
    public Map<SpawnDetail, Float> getTotalWeights(Spawner spawner, SpawnBucket bucket, List<SpawnablePosition> positions) {
        Map<SpawnDetail, Float> weights = new LinkedHashMap<>();
        for (SpawnDetail detail : this.spawner.getSpawnPool().getDetails()) {
            if (detail.getBucket().equals(bucket) && positions.stream().anyMatch(detail::fits)) {
                weights.put(detail, detail.getWeight());
            }
        }
        return weights;
    }
}
