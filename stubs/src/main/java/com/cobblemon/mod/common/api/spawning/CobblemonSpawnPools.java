// Stand-in for Cobblemon's CobblemonSpawnPools, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;

public final class CobblemonSpawnPools {
    /** Every spawn detail of the stand-in's data file. */
    public static final SpawnPool WORLD_SPAWN_POOL = load();

    private CobblemonSpawnPools() {
    }

    /**
     * This stub builds the pool once, when the class is first used, from a bundled data file,
     * whereas Cobblemon fills its world spawn pool from data-pack spawn files on each resource
     * reload.
     */
    private static SpawnPool load() {
        List<SpawnDetail> details = new ArrayList<>();
        for (JsonElement element : Cobblemon.readData().getAsJsonArray("spawns")) {
            JsonObject json = element.getAsJsonObject();
            Set<class_2960> biomes = new HashSet<>();
            json.getAsJsonArray("biomes").forEach(biome -> biomes.add(class_2960.method_60654(biome.getAsString())));
            List<String> labels = new ArrayList<>();
            json.getAsJsonArray("labels").forEach(label -> labels.add(label.getAsString()));
            String id = json.get("id").getAsString();
            float weight = json.get("weight").getAsFloat();
            SpawnBucket bucket = Cobblemon.INSTANCE.getBestSpawner().getConfig().getBucket(json.get("bucket").getAsString());
            SpawnablePositionType<?> positionType = SpawnablePositionType.byName(json.get("position_type").getAsString());
            // An entry with no species is a detail of another kind, such as a herd: it names no single species.
            details.add(json.has("species")
                    ? new PokemonSpawnDetail(id, labels, biomes, weight, bucket, positionType,
                            PokemonProperties.Companion.parse("species=" + json.get("species").getAsString(), " ", "="))
                    : new SpawnDetail(id, labels, biomes, weight, bucket, positionType) {
                    });
        }
        return new SpawnPool(List.copyOf(details));
    }
}
