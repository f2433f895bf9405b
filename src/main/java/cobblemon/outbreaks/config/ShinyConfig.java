/*
 * Holds the three integers ShinyRateCalculator turns into the outbreak shiny chance 1/N: the
 * starting N, the lowest N allowed and how much N drops per encountered Pokemon, each decoded with
 * its own fallback.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Configuration for the outbreak shiny rate, as the N of a 1/N chance.
 */
public final class ShinyConfig {

    /**
     * Fallbacks repeat defaultInstance(); keep them in step.
     */
    public static final Codec<ShinyConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.INT.fieldOf("base_rate").orElse(4096).forGetter(ShinyConfig::getBaseRate),
        Codec.INT.fieldOf("min_rate").orElse(512).forGetter(ShinyConfig::getMinRate),
        Codec.INT.fieldOf("rate_reduction_per_encounter").orElse(32).forGetter(ShinyConfig::getRateReductionPerEncounter)
    ).apply(instance, ShinyConfig::new));

    /**
     * No range checks here; ShinyRateCalculator floors N at min_rate and at 1, so base_rate 1 with
     * min_rate 1 gives a shiny on every spawn.
     */
    private final int baseRate;
    private final int minRate;
    private final int rateReductionPerEncounter;

    public ShinyConfig(int baseRate, int minRate, int rateReductionPerEncounter) {
        this.baseRate = baseRate;
        this.minRate = minRate;
        this.rateReductionPerEncounter = rateReductionPerEncounter;
    }

    public int getBaseRate() { return baseRate; }
    public int getMinRate() { return minRate; }
    public int getRateReductionPerEncounter() { return rateReductionPerEncounter; }

    /**
     * With these values one encounter gives 4096 - 32 = 4064, the rate JobsTest expects from
     * /outbreak info.
     */
    public static ShinyConfig defaultInstance() {
        return new ShinyConfig(4096, 512, 32);
    }
}
