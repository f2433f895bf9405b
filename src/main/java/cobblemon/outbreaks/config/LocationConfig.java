/*
 * Holds the settings that decide where an outbreak is placed: a selection mode, a min/max distance
 * pair, a height search mode, fixed X, Z and Y coordinates, and a Y range. CODEC reads and writes
 * these under snake_case keys and fills any missing key with the same value defaultInstance uses,
 * so a partial file and the default agree. Instances are immutable, and the two nested enums
 * supply the codecs for their own fields.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.class_3542;

/**
 * Configuration for outbreak location selection.
 */
public final class LocationConfig {
    
    /**
     * Fields are listed in constructor order because apply passes them by position to
     * LocationConfig::new. Swapping two int lines, such as min_y and max_y, would still compile
     * but would load each value into the other field.
     */
    public static final Codec<LocationConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        SelectionMode.CODEC.fieldOf("selection_mode").orElse(SelectionMode.NEAR_RANDOM_PLAYER).forGetter(LocationConfig::getSelectionMode),
        Codec.INT.fieldOf("min_distance").orElse(64).forGetter(LocationConfig::getMinDistance),
        Codec.INT.fieldOf("max_distance").orElse(128).forGetter(LocationConfig::getMaxDistance),
        HeightSearchMode.CODEC.fieldOf("height_search_mode").orElse(HeightSearchMode.SURFACE).forGetter(LocationConfig::getHeightSearchMode),
        Codec.INT.fieldOf("fixed_x").orElse(0).forGetter(LocationConfig::getFixedX),
        Codec.INT.fieldOf("fixed_z").orElse(0).forGetter(LocationConfig::getFixedZ),
        Codec.INT.fieldOf("fixed_y").orElse(64).forGetter(LocationConfig::getFixedY),
        Codec.INT.fieldOf("min_y").orElse(-64).forGetter(LocationConfig::getMinY),
        Codec.INT.fieldOf("max_y").orElse(320).forGetter(LocationConfig::getMaxY)
    ).apply(instance, LocationConfig::new));

    /**
     * Names the strategy used to pick the outbreak position. The codec falls back to
     * NEAR_RANDOM_PLAYER.
     */
    public enum SelectionMode implements class_3542 {
        NEAR_RANDOM_PLAYER, FIXED_LOCATIONS, RANDOM_CHUNK;

        public static final Codec<SelectionMode> CODEC = class_3542.method_28140(SelectionMode::values);
        @Override
        public String method_15434() {
            // Locale.ROOT keeps the lowercase form the same whatever the JVM's default locale is.
            // For example, RANDOM_CHUNK gives random_chunk.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Names how the Y coordinate is chosen. The codec falls back to SURFACE.
     */
    public enum HeightSearchMode implements class_3542 {
        SURFACE, RANDOM, FIXED;

        public static final Codec<HeightSearchMode> CODEC = class_3542.method_28140(HeightSearchMode::values);
        @Override
        public String method_15434() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final SelectionMode selectionMode;
    private final int minDistance;
    private final int maxDistance;
    private final HeightSearchMode heightSearchMode;
    private final int fixedX;
    private final int fixedZ;
    private final int fixedY;
    private final int minY;
    private final int maxY;

    /**
     * Stores each value unchanged with no range checks. For example, min_distance 200 with
     * max_distance 128 is kept exactly as read.
     */
    public LocationConfig(SelectionMode selectionMode, int minDistance, int maxDistance, HeightSearchMode heightSearchMode, int fixedX, int fixedZ, int fixedY, int minY, int maxY) {
        this.selectionMode = selectionMode;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        this.heightSearchMode = heightSearchMode;
        this.fixedX = fixedX;
        this.fixedZ = fixedZ;
        this.fixedY = fixedY;
        this.minY = minY;
        this.maxY = maxY;
    }

    public SelectionMode getSelectionMode() { return selectionMode; }
    public int getMinDistance() { return minDistance; }
    public int getMaxDistance() { return maxDistance; }
    public HeightSearchMode getHeightSearchMode() { return heightSearchMode; }
    public int getFixedX() { return fixedX; }
    public int getFixedZ() { return fixedZ; }
    public int getFixedY() { return fixedY; }
    public int getMinY() { return minY; }
    public int getMaxY() { return maxY; }

    /**
     * Matches the codec defaults one for one. The fixed coordinates come in X, Z, Y order, so this
     * gives X 0, Z 0, Y 64.
     */
    public static LocationConfig defaultInstance() {
        return new LocationConfig(
            SelectionMode.NEAR_RANDOM_PLAYER,
            64, 128,                      // distance range
            HeightSearchMode.SURFACE,
            0, 0, 64,                     // fixed X, Z, Y
            -64, 320                      // Y range
        );
    }

}
