/*
 * Holds the settings for picking an outbreak species and its level: a species selection mode,
 * whether spawn rarity weights apply, a rule that lowers the weight of recently used species, a
 * level mode, and a fixed level with a variance. CODEC reads snake_case keys, and each missing key
 * falls back to the same value defaultInstance uses. Both nested enums write their constants as
 * lowercase names.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.class_3542;

public final class SpeciesConfig {

    /**
     * This type has the same simple name as LocationConfig.SelectionMode in the same package but
     * is a separate type, so code that uses both must qualify the names. The codec falls back to
     * BIOME_SPAWNS.
     */
    public enum SelectionMode implements class_3542 {
        BIOME_SPAWNS, DATAPACK, RANDOM_ANY;

        public static final Codec<SelectionMode> CODEC = class_3542.method_28140(SelectionMode::values);

        @Override
        public String method_15434() {
            // Locale.ROOT keeps the lowercase form the same under any default locale. For example,
            // BIOME_SPAWNS gives biome_spawns.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Names how a spawned Pokémon's level is set. The codec falls back to AREA_SCALED.
     */
    public enum LevelMode implements class_3542 {
        AREA_SCALED, FIXED, RANDOM, PLAYER_SCALED;

        public static final Codec<LevelMode> CODEC = class_3542.method_28140(LevelMode::values);

        @Override
        public String method_15434() {
            // For example, PLAYER_SCALED gives player_scaled.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * apply passes these values by position to the constructor, so the order of these lines must
     * match its eight parameters. Swapping two lines of the same type, such as fixed_level and
     * level_variance, would still compile but would load each value into the other field.
     */
    public static final Codec<SpeciesConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            SelectionMode.CODEC.fieldOf("selection_mode").orElse(SelectionMode.BIOME_SPAWNS).forGetter(SpeciesConfig::getSelectionMode),
            Codec.BOOL.fieldOf("use_spawn_rarity_weights").orElse(true).forGetter(SpeciesConfig::isUseSpawnRarityWeights),
            Codec.BOOL.fieldOf("deprioritize_recent_species").orElse(true).forGetter(SpeciesConfig::isDeprioritizeRecentSpecies),
            Codec.INT.fieldOf("recent_species_window").orElse(5).forGetter(SpeciesConfig::getRecentSpeciesWindow),
            Codec.DOUBLE.fieldOf("recent_species_weight_multiplier").orElse(0.25D).forGetter(SpeciesConfig::getRecentSpeciesWeightMultiplier),
            LevelMode.CODEC.fieldOf("level_mode").orElse(LevelMode.AREA_SCALED).forGetter(SpeciesConfig::getLevelMode),
            Codec.INT.fieldOf("fixed_level").orElse(50).forGetter(SpeciesConfig::getFixedLevel),
            Codec.INT.fieldOf("level_variance").orElse(5).forGetter(SpeciesConfig::getLevelVariance)
    ).apply(instance, SpeciesConfig::new));

    private final SelectionMode selectionMode;
    private final boolean useSpawnRarityWeights;
    private final boolean deprioritizeRecentSpecies;
    private final int recentSpeciesWindow;
    private final double recentSpeciesWeightMultiplier;
    private final LevelMode levelMode;
    private final int fixedLevel;
    private final int levelVariance;

    /**
     * Stores each value unchanged. A negative window or a multiplier above 1 is kept exactly as
     * given.
     */
    public SpeciesConfig(
            SelectionMode selectionMode,
            boolean useSpawnRarityWeights,
            boolean deprioritizeRecentSpecies,
            int recentSpeciesWindow,
            double recentSpeciesWeightMultiplier,
            LevelMode levelMode,
            int fixedLevel,
            int levelVariance
    ) {
        this.selectionMode = selectionMode;
        this.useSpawnRarityWeights = useSpawnRarityWeights;
        this.deprioritizeRecentSpecies = deprioritizeRecentSpecies;
        this.recentSpeciesWindow = recentSpeciesWindow;
        this.recentSpeciesWeightMultiplier = recentSpeciesWeightMultiplier;
        this.levelMode = levelMode;
        this.fixedLevel = fixedLevel;
        this.levelVariance = levelVariance;
    }

    public SelectionMode getSelectionMode() { return selectionMode; }
    public boolean isUseSpawnRarityWeights() { return useSpawnRarityWeights; }
    public boolean isDeprioritizeRecentSpecies() { return deprioritizeRecentSpecies; }
    public int getRecentSpeciesWindow() { return recentSpeciesWindow; }
    public double getRecentSpeciesWeightMultiplier() { return recentSpeciesWeightMultiplier; }
    public LevelMode getLevelMode() { return levelMode; }
    public int getFixedLevel() { return fixedLevel; }
    public int getLevelVariance() { return levelVariance; }

    /**
     * Matches the codec fallbacks: BIOME_SPAWNS, rarity weights on, recent species lowered over a
     * window of 5 with multiplier 0.25, AREA_SCALED, fixed level 50, variance 5.
     */
    public static SpeciesConfig defaultInstance() {
        return new SpeciesConfig(
                SelectionMode.BIOME_SPAWNS,
                true,
                true,
                5,
                0.25D,
                LevelMode.AREA_SCALED,
                50,
                5
        );
    }
}
