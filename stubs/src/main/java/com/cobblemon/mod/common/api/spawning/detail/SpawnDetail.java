// Stand-in for Cobblemon's SpawnDetail, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType;

import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;

/** Where and how often something spawns: biomes (empty means anywhere), weight, bucket and position type. */
public abstract class SpawnDetail {
    private final String id;
    private final List<String> labels;
    private final Set<class_2960> validBiomes;
    private final float weight;
    private final SpawnBucket bucket;
    private final SpawnablePositionType<?> spawnablePositionType;

    protected SpawnDetail(String id, List<String> labels, Set<class_2960> validBiomes, float weight, SpawnBucket bucket, SpawnablePositionType<?> spawnablePositionType) {
        this.id = id;
        this.labels = labels;
        this.validBiomes = validBiomes;
        this.weight = weight;
        this.bucket = bucket;
        this.spawnablePositionType = spawnablePositionType;
    }

    public String getId() {
        return id;
    }

    public List<String> getLabels() {
        return labels;
    }

    public Set<class_2960> getValidBiomes() {
        return validBiomes;
    }

    public float getWeight() {
        return weight;
    }

    public SpawnBucket getBucket() {
        return bucket;
    }

    public SpawnablePositionType<?> getSpawnablePositionType() {
        return spawnablePositionType;
    }

    /** Whether this detail can spawn at the position: same position type, and a valid biome there. */
    public boolean fits(SpawnablePosition position) {
        return position.getType() == spawnablePositionType
                && (validBiomes.isEmpty() || position.getBiomeId().map(validBiomes::contains).orElse(false));
    }
}
