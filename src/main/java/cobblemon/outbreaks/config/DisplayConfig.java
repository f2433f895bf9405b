/*
 * Holds eight immutable settings for the outbreak boss bar, glow and ambient sounds, together with
 * the codec that reads them. Missing keys fall back to the same values defaultInstance uses, and
 * the nested BossbarStyle enum is written in configuration by its lowercase name.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.class_3542;

/**
 * Display and visual effects configuration.
 */
public final class DisplayConfig {

    /**
     * Decoded values reach the constructor by position, in group order. With five booleans and two
     * ints among the eight fields, a reordered entry would silently swap settings instead of
     * failing to compile.
     */
    public static final Codec<DisplayConfig> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.BOOL.fieldOf("show_bossbar").orElse(true).forGetter(DisplayConfig::isShowBossbar),
                    BossbarStyle.CODEC.fieldOf("bossbar_style").orElse(BossbarStyle.PROGRESS).forGetter(DisplayConfig::getBossbarStyle),
                    Codec.BOOL.fieldOf("show_coordinates_in_bossbar").orElse(true).forGetter(DisplayConfig::isShowCoordinatesInBossbar),
                    Codec.BOOL.fieldOf("show_shiny_rate_in_bossbar").orElse(true).forGetter(DisplayConfig::isShowShinyRateInBossbar),
                    Codec.BOOL.fieldOf("show_outbreak_glow").orElse(true).forGetter(DisplayConfig::isShowOutbreakGlow),
                    Codec.BOOL.fieldOf("play_ambient_sounds").orElse(true).forGetter(DisplayConfig::isPlayAmbientSounds),
                    Codec.INT.fieldOf("ambient_sound_interval_ticks").orElse(200).forGetter(DisplayConfig::getAmbientSoundIntervalTicks),
                    Codec.INT.fieldOf("bossbar_visible_radius").orElse(128).forGetter(DisplayConfig::getBossbarVisibleRadius)
            ).apply(instance, DisplayConfig::new)
    );

    private final boolean showBossbar;
    private final BossbarStyle bossbarStyle;
    private final boolean showCoordinatesInBossbar;
    private final boolean showShinyRateInBossbar;
    private final boolean showOutbreakGlow;
    private final boolean playAmbientSounds;
    /**
     * Measured in ticks, so the default of 200 means 10 seconds at 20 ticks per second.
     */
    private final int ambientSoundIntervalTicks;
    private final int bossbarVisibleRadius;

    public DisplayConfig(boolean showBossbar, BossbarStyle bossbarStyle, boolean showCoordinatesInBossbar, boolean showShinyRateInBossbar, boolean showOutbreakGlow, boolean playAmbientSounds, int ambientSoundIntervalTicks, int bossbarVisibleRadius) {
        this.showBossbar = showBossbar;
        this.bossbarStyle = bossbarStyle;
        this.showCoordinatesInBossbar = showCoordinatesInBossbar;
        this.showShinyRateInBossbar = showShinyRateInBossbar;
        this.showOutbreakGlow = showOutbreakGlow;
        this.playAmbientSounds = playAmbientSounds;
        this.ambientSoundIntervalTicks = ambientSoundIntervalTicks;
        this.bossbarVisibleRadius = bossbarVisibleRadius;
    }

    public boolean isShowBossbar() { return showBossbar; }
    public BossbarStyle getBossbarStyle() { return bossbarStyle; }
    public boolean isShowCoordinatesInBossbar() { return showCoordinatesInBossbar; }
    public boolean isShowShinyRateInBossbar() { return showShinyRateInBossbar; }
    public boolean isShowOutbreakGlow() { return showOutbreakGlow; }
    public boolean isPlayAmbientSounds() { return playAmbientSounds; }
    public int getAmbientSoundIntervalTicks() { return ambientSoundIntervalTicks; }
    public int getBossbarVisibleRadius() { return bossbarVisibleRadius; }

    /**
     * Mirrors the codec fallbacks in constructor order, including 200 ticks between sounds and a
     * visible radius of 128.
     */
    public static DisplayConfig defaultInstance() {
        return new DisplayConfig(true, BossbarStyle.PROGRESS, true, true, true, true, 200, 128);
    }

    public enum BossbarStyle implements class_3542 {
        PROGRESS,
        NOTCHED_6,
        NOTCHED_10,
        NOTCHED_12,
        NOTCHED_20;

        /**
         * Styles are matched by their lowercase constant names, so NOTCHED_12 is written as
         * notched_12 in configuration.
         */
        public static final Codec<BossbarStyle> CODEC = class_3542.method_28140(BossbarStyle::values);

        @Override
        public String method_15434() {
            // Uses the same lowercase naming as FilterMode, and Locale.ROOT keeps it independent
            // of the server locale.
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
