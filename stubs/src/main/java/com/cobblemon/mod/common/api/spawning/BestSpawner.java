// Stand-in for Cobblemon's BestSpawner, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning;

import java.util.List;

/** Holds the spawn buckets and their weights. */
public final class BestSpawner {
    private final Config config = new Config();

    public Config getConfig() {
        return config;
    }

    public static final class Config {
        private final List<SpawnBucket> buckets = List.of(
                new SpawnBucket("common", 94.4F),
                new SpawnBucket("uncommon", 5.0F),
                new SpawnBucket("rare", 0.5F),
                new SpawnBucket("ultra-rare", 0.1F));

        public List<SpawnBucket> getBuckets() {
            return buckets;
        }

        public SpawnBucket getBucket(String name) {
            return buckets.stream().filter(bucket -> bucket.getName().equals(name)).findFirst().orElseThrow();
        }
    }
}
