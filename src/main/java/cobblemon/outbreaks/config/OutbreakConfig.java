/*
 * Combines eleven configuration sections into one immutable object, each stored under its own JSON
 * key and decoded by that section's CODEC. OutbreakConfig.CODEC decodes the sections in order and
 * passes the eleven results positionally to the constructor, and encoding reads them back through
 * the getters. Fallbacks work at two levels. For example, a file holding only {"timer":
 * {"interval_ticks": 400}} gives a timer of 400 and 12000 ticks, and every other section comes
 * from its defaultInstance().
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * The whole outbreak configuration, one section per key.
 */
public final class OutbreakConfig {

    /**
     * A missing or undecodable section takes its defaultInstance(); within a section each key
     * falls back on its own.
     */
    public static final Codec<OutbreakConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        TimerConfig.CODEC.fieldOf("timer").orElse(TimerConfig.defaultInstance()).forGetter(OutbreakConfig::getTimer),
        SpawningConfig.CODEC.fieldOf("spawning").orElse(SpawningConfig.defaultInstance()).forGetter(OutbreakConfig::getSpawning),
        LocationConfig.CODEC.fieldOf("location").orElse(LocationConfig.defaultInstance()).forGetter(OutbreakConfig::getLocation),
        SpeciesConfig.CODEC.fieldOf("species").orElse(SpeciesConfig.defaultInstance()).forGetter(OutbreakConfig::getSpecies),
        ShinyConfig.CODEC.fieldOf("shiny").orElse(ShinyConfig.defaultInstance()).forGetter(OutbreakConfig::getShiny),
        BiomeFilterConfig.CODEC.fieldOf("biome_filters").orElse(BiomeFilterConfig.defaultInstance()).forGetter(OutbreakConfig::getBiomeFilters),
        MessageConfig.CODEC.fieldOf("messages").orElse(MessageConfig.defaultInstance()).forGetter(OutbreakConfig::getMessages),
        RewardConfig.CODEC.fieldOf("rewards").orElse(RewardConfig.defaultInstance()).forGetter(OutbreakConfig::getRewards),
        PokemonBoostConfig.CODEC.fieldOf("pokemon_boosts").orElse(PokemonBoostConfig.defaultInstance()).forGetter(OutbreakConfig::getPokemonBoosts),
        DisplayConfig.CODEC.fieldOf("display").orElse(DisplayConfig.defaultInstance()).forGetter(OutbreakConfig::getDisplay),
        AdvancedConfig.CODEC.fieldOf("advanced").orElse(AdvancedConfig.defaultInstance()).forGetter(OutbreakConfig::getAdvanced)
    ).apply(instance, OutbreakConfig::new));

    /**
     * Final references set once by the constructor; the getters hand out these same section
     * objects.
     */
    private final TimerConfig timer;
    private final SpawningConfig spawning;
    private final LocationConfig location;
    private final SpeciesConfig species;
    private final ShinyConfig shiny;
    private final BiomeFilterConfig biomeFilters;
    private final MessageConfig messages;
    private final RewardConfig rewards;
    private final PokemonBoostConfig pokemonBoosts;
    private final DisplayConfig display;
    private final AdvancedConfig advanced;

    /**
     * Parameter order must match the CODEC field order, because decoded values are passed
     * positionally.
     */
    public OutbreakConfig(TimerConfig timer, SpawningConfig spawning, LocationConfig location, SpeciesConfig species, ShinyConfig shiny, BiomeFilterConfig biomeFilters, MessageConfig messages, RewardConfig rewards, PokemonBoostConfig pokemonBoosts, DisplayConfig display, AdvancedConfig advanced) {
        // Assigns each section as passed; when decoding, CODEC supplies all eleven, since each
        // field has an orElse fallback.
        this.timer = timer;
        this.spawning = spawning;
        this.location = location;
        this.species = species;
        this.shiny = shiny;
        this.biomeFilters = biomeFilters;
        this.messages = messages;
        this.rewards = rewards;
        this.pokemonBoosts = pokemonBoosts;
        this.display = display;
        this.advanced = advanced;
    }

    /**
     * Each getter doubles as the forGetter of its CODEC field, so a section key, its getter and
     * its constructor position must change together.
     */
    public TimerConfig getTimer() { return timer; }
    public SpawningConfig getSpawning() { return spawning; }
    public LocationConfig getLocation() { return location; }
    public SpeciesConfig getSpecies() { return species; }
    public ShinyConfig getShiny() { return shiny; }
    public BiomeFilterConfig getBiomeFilters() { return biomeFilters; }
    public MessageConfig getMessages() { return messages; }
    public RewardConfig getRewards() { return rewards; }
    public PokemonBoostConfig getPokemonBoosts() { return pokemonBoosts; }
    public DisplayConfig getDisplay() { return display; }
    public AdvancedConfig getAdvanced() { return advanced; }

    /**
     * Builds every section from its own defaultInstance(), in constructor order. The result
     * matches what CODEC decodes from an empty JSON object, and JobsTest expects a freshly written
     * config file to hold exactly these eleven section keys.
     */
    public static OutbreakConfig defaultInstance() {
        return new OutbreakConfig(
            TimerConfig.defaultInstance(),
            SpawningConfig.defaultInstance(),
            LocationConfig.defaultInstance(),
            SpeciesConfig.defaultInstance(),
            ShinyConfig.defaultInstance(),
            BiomeFilterConfig.defaultInstance(),
            MessageConfig.defaultInstance(),
            RewardConfig.defaultInstance(),
            PokemonBoostConfig.defaultInstance(),
            DisplayConfig.defaultInstance(),
            AdvancedConfig.defaultInstance()
        );
    }
}
