// Stand-in for Cobblemon's SpawningInfluence, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning.influence;

import com.cobblemon.mod.common.api.spawning.SpawnBucket;

import java.util.Map;

/** Something that changes spawning, here the bucket weights. */
public interface SpawningInfluence {
    void affectBucketWeights(Map<SpawnBucket, Float> bucketWeights);
}
