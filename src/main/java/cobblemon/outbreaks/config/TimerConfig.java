/*
 * Holds how often an outbreak starts and how long it lasts, both in ticks, and reads both from the
 * config JSON through CODEC; instances never change after construction.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Configuration for outbreak timing, in ticks.
 */
public final class TimerConfig {

    /**
     * A missing key falls back to the numbers defaultInstance uses, so an empty object decodes to
     * 36000 and 12000; orElse also substitutes the default when a value fails to decode as an int,
     * rather than failing the whole record.
     */
    public static final Codec<TimerConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.INT.fieldOf("interval_ticks").orElse(36000).forGetter(TimerConfig::getIntervalTicks),
        Codec.INT.fieldOf("duration_ticks").orElse(12000).forGetter(TimerConfig::getDurationTicks)
    ).apply(instance, TimerConfig::new));

    private final int intervalTicks;
    private final int durationTicks;

    public TimerConfig(int intervalTicks, int durationTicks) {
        this.intervalTicks = intervalTicks;
        this.durationTicks = durationTicks;
    }

    public int getIntervalTicks() { return intervalTicks; }
    public int getDurationTicks() { return durationTicks; }

    /**
     * An outbreak every 30 minutes, lasting 10 minutes, at 20 ticks per second.
     */
    public static TimerConfig defaultInstance() {
        return new TimerConfig(36000, 12000);
    }
}
