/*
 * Holds six immutable advanced outbreak options and the codec that reads them from configuration
 * data. Each missing key falls back to a fixed value, and those fallbacks are the values
 * defaultInstance passes, so an empty section decodes to the same content as the default instance.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Advanced outbreak configuration options.
 */
public final class AdvancedConfig {

    /**
     * The group lists its fields in the exact order of the constructor parameters, because apply
     * passes the decoded values by position. Reordering one side alone would swap values between
     * same-typed booleans without any compile error.
     */
    public static final Codec<AdvancedConfig> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.BOOL.fieldOf("require_chunk_loaded").orElse(true).forGetter(AdvancedConfig::isRequireChunkLoaded),
                    Codec.BOOL.fieldOf("protect_during_battle").orElse(true).forGetter(AdvancedConfig::isProtectDuringBattle),
                    Codec.INT.fieldOf("max_despawn_distance").orElse(256).forGetter(AdvancedConfig::getMaxDespawnDistance),
                    Codec.BOOL.fieldOf("cleanup_on_timeout").orElse(true).forGetter(AdvancedConfig::isCleanupOnTimeout),
                    Codec.BOOL.fieldOf("show_particles").orElse(true).forGetter(AdvancedConfig::isShowParticles),
                    Codec.BOOL.fieldOf("end_outbreak_on_server_restart").orElse(false).forGetter(AdvancedConfig::isEndOutbreakOnServerRestart)
            ).apply(instance, AdvancedConfig::new)
    );

    private final boolean requireChunkLoaded;
    private final boolean protectDuringBattle;
    private final int maxDespawnDistance;
    private final boolean cleanupOnTimeout;
    private final boolean showParticles;
    private final boolean endOutbreakOnServerRestart;

    public AdvancedConfig(boolean requireChunkLoaded, boolean protectDuringBattle, int maxDespawnDistance, boolean cleanupOnTimeout, boolean showParticles, boolean endOutbreakOnServerRestart) {
        this.requireChunkLoaded = requireChunkLoaded;
        this.protectDuringBattle = protectDuringBattle;
        this.maxDespawnDistance = maxDespawnDistance;
        this.cleanupOnTimeout = cleanupOnTimeout;
        this.showParticles = showParticles;
        this.endOutbreakOnServerRestart = endOutbreakOnServerRestart;
    }

    public boolean isRequireChunkLoaded() { return requireChunkLoaded; }
    public boolean isProtectDuringBattle() { return protectDuringBattle; }
    /**
     * The codec accepts any int here, and no bounds are applied to this distance.
     */
    public int getMaxDespawnDistance() { return maxDespawnDistance; }
    public boolean isCleanupOnTimeout() { return cleanupOnTimeout; }
    public boolean isShowParticles() { return showParticles; }
    public boolean isEndOutbreakOnServerRestart() { return endOutbreakOnServerRestart; }

    /**
     * The arguments follow constructor order: chunk loaded, battle protection, despawn distance
     * 256, timeout cleanup, particles, then restart ending switched off.
     */
    public static AdvancedConfig defaultInstance() {
        return new AdvancedConfig(true, true, 256, true, true, false);
    }
}
