// Stand-in for Cobblemon's PokemonSpawnDetail, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePositionType;

import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;

/** A spawn detail for a Pokémon. */
public final class PokemonSpawnDetail extends SpawnDetail {
    private final PokemonProperties pokemon;

    public PokemonSpawnDetail(String id, List<String> labels, Set<class_2960> validBiomes, float weight, SpawnBucket bucket, SpawnablePositionType<?> spawnablePositionType, PokemonProperties pokemon) {
        super(id, labels, validBiomes, weight, bucket, spawnablePositionType);
        this.pokemon = pokemon;
    }

    public PokemonProperties getPokemon() {
        return pokemon;
    }
}
