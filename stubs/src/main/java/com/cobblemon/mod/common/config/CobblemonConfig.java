// Stand-in for Cobblemon's CobblemonConfig, for running the mod without the game.
package com.cobblemon.mod.common.config;

/** The spawning settings the mod reads, at their usual values. */
public final class CobblemonConfig {
    public float getPokemonPerChunk() {
        return 1.0F;
    }

    public int getSpawningZoneHeight() {
        return 16;
    }

    public int getMaxVerticalSpace() {
        return 8;
    }
}
