// Stand-in for Cobblemon's SpawnBucket, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning;

/** A rarity bucket with its weight. */
public record SpawnBucket(String name, float weight) {
    public String getName() {
        return name;
    }

    public float getWeight() {
        return weight;
    }
}
