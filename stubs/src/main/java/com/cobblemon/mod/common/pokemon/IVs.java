// Stand-in for Cobblemon's IVs, for running the mod without the game.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;

import java.util.EnumMap;
import java.util.Map;

/** Individual values, 0..31 per stat. */
public final class IVs {
    private final Map<Stats, Integer> values = new EnumMap<>(Stats.class);

    public int getOrDefault(Stats stat) {
        return values.getOrDefault(stat, 0);
    }

    void set(Stats stat, int value) {
        values.put(stat, value);
    }
}
