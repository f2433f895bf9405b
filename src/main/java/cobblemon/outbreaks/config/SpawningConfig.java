/*
 * Holds the wave and spawn settings for an outbreak: the number of waves, a min and max Pokémon
 * count per wave, a spawn radius, whether defeated Pokémon respawn, and a cap on active outbreak
 * Pokémon. Each key falls back to the same value as defaultInstance, and instances are immutable.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Configuration for Pokémon spawning.
 */
public final class SpawningConfig {
    
    /**
     * Values reach the constructor by position, and five of the six are ints. Reordering a line
     * here without changing the constructor would compile but would mix up values, for example the
     * per-wave min and max.
     */
    public static final Codec<SpawningConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.INT.fieldOf("waves").orElse(4).forGetter(SpawningConfig::getWaves),
        Codec.INT.fieldOf("pokemon_per_wave_min").orElse(10).forGetter(SpawningConfig::getPokemonPerWaveMin),
        Codec.INT.fieldOf("pokemon_per_wave_max").orElse(20).forGetter(SpawningConfig::getPokemonPerWaveMax),
        Codec.INT.fieldOf("spawn_radius").orElse(32).forGetter(SpawningConfig::getSpawnRadius),
        Codec.BOOL.fieldOf("respawn_on_defeat").orElse(true).forGetter(SpawningConfig::isRespawnOnDefeat),
        Codec.INT.fieldOf("max_active_outbreak_pokemon").orElse(10).forGetter(SpawningConfig::getMaxActiveOutbreakPokemon)
    ).apply(instance, SpawningConfig::new));
    
    private final int waves;
    private final int pokemonPerWaveMin;
    private final int pokemonPerWaveMax;
    private final int spawnRadius;
    private final boolean respawnOnDefeat;
    private final int maxActiveOutbreakPokemon;

    /**
     * Stores each value unchanged. A per-wave min larger than the max, or a zero radius, is kept
     * exactly as given.
     */
    public SpawningConfig(int waves, int pokemonPerWaveMin, int pokemonPerWaveMax, int spawnRadius, boolean respawnOnDefeat, int maxActiveOutbreakPokemon) {
        this.waves = waves;
        this.pokemonPerWaveMin = pokemonPerWaveMin;
        this.pokemonPerWaveMax = pokemonPerWaveMax;
        this.spawnRadius = spawnRadius;
        this.respawnOnDefeat = respawnOnDefeat;
        this.maxActiveOutbreakPokemon = maxActiveOutbreakPokemon;
    }

    public int getWaves() { return waves; }
    public int getPokemonPerWaveMin() { return pokemonPerWaveMin; }
    public int getPokemonPerWaveMax() { return pokemonPerWaveMax; }
    public int getSpawnRadius() { return spawnRadius; }
    public boolean isRespawnOnDefeat() { return respawnOnDefeat; }
    public int getMaxActiveOutbreakPokemon() { return maxActiveOutbreakPokemon; }

    public static SpawningConfig defaultInstance() {
        // In parameter order this is 4 waves, 10 to 20 Pokémon per wave, radius 32, respawn on,
        // and at most 10 active.
        return new SpawningConfig(4, 10, 20, 32, true, 10);
    }

}
