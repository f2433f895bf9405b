/*
 * Wraps one server boss bar for a single active outbreak. The constructor builds the title and
 * starts the fill at zero. update recomputes the title, fill and color from the outbreak's wave
 * and remaining counts. updateNearbyPlayers adds or removes viewers by distance, and
 * removeAllPlayers drops every viewer. Config is read on every call, so a changed wave count or
 * radius shows up on the next update. The overlay style, however, is fixed when the bar is
 * constructed.
 */
package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.config.DisplayConfig;
import cobblemon.outbreaks.config.OutbreakConfigManager;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public class OutbreakBossbar {
    private final class_3213 bossbar;
    private final UUID outbreakId;

    public OutbreakBossbar(OutbreakState.ActiveOutbreak outbreak) {
        this.outbreakId = outbreak.getOutbreakId();
    
        // Create bossbar with species and wave info
        DisplayConfig.BossbarStyle style = OutbreakConfigManager.getConfig().getDisplay().getBossbarStyle();
        // This initial color matches the middle progress branch; update replaces it.
        class_1259.class_1260 color = class_1259.class_1260.field_5782;
        class_1259.class_1261 overlay = convertStyle(style);

        class_2561 title = buildTitle(outbreak);
        this.bossbar = new class_3213(title, color, overlay);
        // The fill stays empty until update is first called.
        this.bossbar.method_5408(0.0F);
    }

    public void update(OutbreakState.ActiveOutbreak outbreak) {
        class_2561 title = buildTitle(outbreak);
        this.bossbar.method_5413(title);

        int totalWaves = OutbreakConfigManager.getConfig().getSpawning().getWaves();
        // Keeps the divisor at least 1 when the configured wave count is zero or negative.
        int safeTotalWaves = Math.max(1, totalWaves);

        // Progress is measured across all waves.
        int completedWaves = Math.max(0, outbreak.getCurrentWave() - 1);
        // Wave 1 counts as zero completed waves, and a wave of 0 or below is clamped to 0.
        int waveLeft = OutbreakManager.getPokemonLeftToAdvanceWave(outbreak);
        int waveTarget = outbreak.getWaveClearTarget();
        // With no positive clear target, the target falls back to the remaining count, at minimum
        // 1. This makes waveProgress 0 rather than dividing by zero.
        if (waveTarget <= 0) {
            waveTarget = Math.max(1, waveLeft);
        }

        float waveProgress = 1.0F - ((float) waveLeft / waveTarget);
        // Clamped because the remaining count can exceed the target, which would give a negative
        // value.
        waveProgress = Math.max(0.0F, Math.min(1.0F, waveProgress));

        // Example: 4 waves, current wave 4, 0 left of a target of 8. That gives waveProgress 1.0
        // and progress (3 + 1.0) / 4 = 1.0, which takes the top color branch.
        float progress = (completedWaves + waveProgress) / safeTotalWaves;
        progress = Math.max(0.0F, Math.min(1.0F, progress));

        this.bossbar.method_5408(progress);

        // Color reflects overall progress.
        if (progress >= 0.75F) {
            // Thresholds apply to overall progress, so 0.52 takes the middle branch.
            this.bossbar.method_5416(class_1259.class_1260.field_5784);
        } else if (progress >= 0.50F) {
            this.bossbar.method_5416(class_1259.class_1260.field_5782);
        } else {
            this.bossbar.method_5416(class_1259.class_1260.field_5785);
        }
    }

    public void updateNearbyPlayers(class_3218 level, OutbreakState.ActiveOutbreak outbreak) {
        // When the bar is disabled, this returns without removing anyone, so players already added
        // keep seeing the bar.
        if (!OutbreakConfigManager.getConfig().getDisplay().isShowBossbar())
            return;

        int radius = OutbreakConfigManager.getConfig().getDisplay().getBossbarVisibleRadius();
        class_243 center = class_243.method_24953(outbreak.getCenter());

        // Only players in this level are checked. Players who move to another world are not
        // removed here.
        for (class_3222 player : level.method_18456()) {
            double distance = player.method_19538().method_1022(center);
            // The radius is inclusive, and distance is measured from the outbreak center converted
            // to a vector.
            if (distance <= radius) {
                this.bossbar.method_14088(player);
            } else {
                this.bossbar.method_14089(player);
            }
        }
    }

    public void removeAllPlayers() {
        this.bossbar.method_14094();
    }

    private class_2561 buildTitle(OutbreakState.ActiveOutbreak outbreak) {
        DisplayConfig displayConfig = OutbreakConfigManager.getConfig().getDisplay();
        int currentWave = outbreak.getCurrentWave();
        int totalWaves = OutbreakConfigManager.getConfig().getSpawning().getWaves();
        
        // Uses the same target fallback as update, so the title count and the bar fill agree.
        int remainingForWave = OutbreakManager.getPokemonLeftToAdvanceWave(outbreak);
        int waveTarget = outbreak.getWaveClearTarget();
        if (waveTarget <= 0) {
            waveTarget = Math.max(1, remainingForWave);
        }
        // The current wave number and the remaining count share this color, so both shift as the
        // wave empties.
        class_124 remainingColor = getRemainingColor(remainingForWave, waveTarget);
        String displaySpecies = formatSpeciesDisplay(outbreak.getSpecies());
        
        class_5250 title = class_2561.method_43473()
            .method_10852(class_2561.method_43470(displaySpecies).method_27695(class_124.field_1060, class_124.field_1067))
            .method_10852(class_2561.method_43470(" Outbreak").method_27695(class_124.field_1068, class_124.field_1067))
            .method_10852(class_2561.method_43470(" | ").method_27695(class_124.field_1080, class_124.field_1067))
            .method_10852(class_2561.method_43470("Wave ").method_27695(class_124.field_1080, class_124.field_1067))
            .method_10852(class_2561.method_43470(String.valueOf(currentWave)).method_27695(remainingColor, class_124.field_1067))
            .method_10852(class_2561.method_43470("/").method_27695(class_124.field_1080, class_124.field_1067))
            .method_10852(class_2561.method_43470(String.valueOf(totalWaves)).method_27695(class_124.field_1080, class_124.field_1067))
            .method_10852(class_2561.method_43470(" (").method_27695(class_124.field_1080, class_124.field_1067))
            .method_10852(class_2561.method_43470(String.valueOf(remainingForWave)).method_27695(remainingColor, class_124.field_1067))
            .method_10852(class_2561.method_43470(")").method_27695(class_124.field_1080, class_124.field_1067));

        if (displayConfig.isShowShinyRateInBossbar()) {
            // The shiny rate is derived from the outbreak's total encountered count.
            String shinyRate = ShinyRateCalculator.getShinyRateDisplay(outbreak.getTotalEncountered());
            title.method_10852(class_2561.method_43470(" | ").method_27695(class_124.field_1080, class_124.field_1067))
                .method_10852(class_2561.method_43470("Shiny ").method_27695(class_124.field_1065, class_124.field_1067))
                .method_10852(class_2561.method_43470(shinyRate).method_27695(class_124.field_1065, class_124.field_1067));
        }

        return title;
    }

    private class_124 getRemainingColor(int remainingForWave, int waveTarget) {
        // Ratios above 0.66 take the first color, above 0.33 the second, and anything else the
        // third. For example, 5 remaining of 10 gives 0.5, which takes the middle color.
        int safeTarget = Math.max(1, waveTarget);
        float remainingRatio = (float) remainingForWave / safeTarget;
        remainingRatio = Math.max(0.0F, Math.min(1.0F, remainingRatio));

        if (remainingRatio > 0.66F) {
            return class_124.field_1061;
        }
        if (remainingRatio > 0.33F) {
            return class_124.field_1054;
        }
        return class_124.field_1060;
    }

    private String formatSpeciesDisplay(String species) {
        // Null or blank species show as "Pokemon".
        if (species == null || species.isBlank()) {
            return "Pokemon";
        }

        // Normalize delimiters, then capitalize each word.
        String normalized = species.trim().replace('-', ' ').replace('_', ' ').toLowerCase(Locale.ROOT);
        StringBuilder builder = new StringBuilder(normalized.length());
        boolean capitalizeNext = true;

        for (int i = 0; i < normalized.length(); i++) {
            char c = normalized.charAt(i);
            if (Character.isWhitespace(c)) {
                builder.append(c);
                capitalizeNext = true;
                continue;
            }

            if (capitalizeNext) {
                builder.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                builder.append(c);
            }
        }

        return builder.toString();
    }

    private class_1259.class_1261 convertStyle(DisplayConfig.BossbarStyle style) {
        // The switch covers every style constant, but a null style would throw a
        // NullPointerException.
        return switch (style) {
            case PROGRESS -> class_1259.class_1261.field_5795;
            case NOTCHED_6 -> class_1259.class_1261.field_5796;
            case NOTCHED_10 -> class_1259.class_1261.field_5791;
            case NOTCHED_12 -> class_1259.class_1261.field_5793;
            case NOTCHED_20 -> class_1259.class_1261.field_5790;
        };
    }

    public UUID getOutbreakId() {
        return outbreakId;
    }
}
