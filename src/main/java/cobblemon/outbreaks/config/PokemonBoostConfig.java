/*
 * Holds the boosts applied to outbreak Pokémon: whether IVs are boosted, how many perfect IVs are
 * guaranteed (one fixed count or a count per wave), a minimum IV value, a hidden ability chance
 * and egg move settings. CODEC uses snake_case keys whose fallbacks match defaultInstance.
 * getGuaranteedPerfectIvsForWave is the one derived value: it picks the count for a wave and
 * clamps it to 0–6.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

/**
 * Configuration for Pokémon stat and move boosts during outbreaks.
 */
public final class PokemonBoostConfig {
    
    /**
     * Fields are passed by position to the constructor, so this order must match its parameters.
     */
    public static final Codec<PokemonBoostConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.BOOL.fieldOf("enable_iv_boost").orElse(true).forGetter(PokemonBoostConfig::isEnableIvBoost),
        Codec.INT.fieldOf("guaranteed_perfect_ivs").orElse(3).forGetter(PokemonBoostConfig::getGuaranteedPerfectIvs),
        Codec.BOOL.fieldOf("enable_wave_based_guaranteed_ivs").orElse(true).forGetter(PokemonBoostConfig::isEnableWaveBasedGuaranteedIvs),
        Codec.INT.listOf().fieldOf("guaranteed_perfect_ivs_per_wave").orElse(List.of(1, 2, 3, 4)).forGetter(PokemonBoostConfig::getGuaranteedPerfectIvsPerWave),
        Codec.INT.fieldOf("min_iv_value").orElse(0).forGetter(PokemonBoostConfig::getMinIvValue),
        Codec.BOOL.fieldOf("enable_hidden_ability").orElse(true).forGetter(PokemonBoostConfig::isEnableHiddenAbility),
        Codec.DOUBLE.fieldOf("hidden_ability_chance").orElse(0.15).forGetter(PokemonBoostConfig::getHiddenAbilityChance),
        Codec.BOOL.fieldOf("enable_egg_moves").orElse(true).forGetter(PokemonBoostConfig::isEnableEggMoves),
        Codec.DOUBLE.fieldOf("egg_move_chance").orElse(0.5).forGetter(PokemonBoostConfig::getEggMoveChance),
        Codec.INT.fieldOf("max_egg_moves").orElse(2).forGetter(PokemonBoostConfig::getMaxEggMoves)
    ).apply(instance, PokemonBoostConfig::new));
    
    private final boolean enableIvBoost;
    private final int guaranteedPerfectIvs;
    private final boolean enableWaveBasedGuaranteedIvs;
    private final List<Integer> guaranteedPerfectIvsPerWave;
    private final int minIvValue;
    private final boolean enableHiddenAbility;
    private final double hiddenAbilityChance;
    private final boolean enableEggMoves;
    private final double eggMoveChance;
    private final int maxEggMoves;

    public PokemonBoostConfig(boolean enableIvBoost, int guaranteedPerfectIvs, boolean enableWaveBasedGuaranteedIvs, List<Integer> guaranteedPerfectIvsPerWave, int minIvValue, boolean enableHiddenAbility, double hiddenAbilityChance, boolean enableEggMoves, double eggMoveChance, int maxEggMoves) {
        this.enableIvBoost = enableIvBoost;
        this.guaranteedPerfectIvs = guaranteedPerfectIvs;
        this.enableWaveBasedGuaranteedIvs = enableWaveBasedGuaranteedIvs;
        // List.copyOf stores an unmodifiable copy, so later changes to the caller's list do not
        // leak in and the getter can return the list directly. It throws NullPointerException for
        // a null list or a null element.
        this.guaranteedPerfectIvsPerWave = List.copyOf(guaranteedPerfectIvsPerWave);
        this.minIvValue = minIvValue;
        this.enableHiddenAbility = enableHiddenAbility;
        this.hiddenAbilityChance = hiddenAbilityChance;
        this.enableEggMoves = enableEggMoves;
        this.eggMoveChance = eggMoveChance;
        this.maxEggMoves = maxEggMoves;
    }

    public boolean isEnableIvBoost() { return enableIvBoost; }
    public int getGuaranteedPerfectIvs() { return guaranteedPerfectIvs; }
    public boolean isEnableWaveBasedGuaranteedIvs() { return enableWaveBasedGuaranteedIvs; }
    public List<Integer> getGuaranteedPerfectIvsPerWave() { return guaranteedPerfectIvsPerWave; }
    public int getMinIvValue() { return minIvValue; }
    public boolean isEnableHiddenAbility() { return enableHiddenAbility; }
    public double getHiddenAbilityChance() { return hiddenAbilityChance; }
    public boolean isEnableEggMoves() { return enableEggMoves; }
    public double getEggMoveChance() { return eggMoveChance; }
    public int getMaxEggMoves() { return maxEggMoves; }

    /**
     * Waves count from 1, so wave 1 reads index 0, and wave 0 or a negative wave also reads index
     * 0. A wave past the end of the list reuses the last entry. With [1, 2, 3, 4], wave 2 gives 2
     * and wave 7 gives 4. When per-wave mode is off or the list is empty, the fixed
     * guaranteedPerfectIvs is used instead, clamped the same way.
     */
    public int getGuaranteedPerfectIvsForWave(int waveNumber) {
        if (!this.enableWaveBasedGuaranteedIvs) {
            return clampIvCount(this.guaranteedPerfectIvs);
        }

        if (this.guaranteedPerfectIvsPerWave.isEmpty()) {
            return clampIvCount(this.guaranteedPerfectIvs);
        }

        int index = Math.max(0, waveNumber - 1);
        int configured = index < this.guaranteedPerfectIvsPerWave.size()
                ? this.guaranteedPerfectIvsPerWave.get(index)
                : this.guaranteedPerfectIvsPerWave.get(this.guaranteedPerfectIvsPerWave.size() - 1);

        return clampIvCount(configured);
    }

    private int clampIvCount(int value) {
        // Limits the count to 0–6. For example, -1 becomes 0 and 9 becomes 6.
        return Math.max(0, Math.min(6, value));
    }

    /**
     * Matches the codec fallbacks: IV boost on, 3 fixed perfect IVs, per-wave [1, 2, 3, 4], min IV
     * 0, hidden ability 0.15, egg moves 0.5 with at most 2.
     */
    public static PokemonBoostConfig defaultInstance() {
        return new PokemonBoostConfig(
            true, 3, true, List.of(1, 2, 3, 4), 0,
            true, 0.15,
            true, 0.5, 2
        );
    }

}
