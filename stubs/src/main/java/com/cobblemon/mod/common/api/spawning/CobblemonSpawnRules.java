// Stand-in for Cobblemon's CobblemonSpawnRules, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.spawning.rules.SpawnRule;

import java.util.Map;

/** Global spawn rules; the stand-in has none. */
public final class CobblemonSpawnRules {
    public static final CobblemonSpawnRules INSTANCE = new CobblemonSpawnRules();

    private CobblemonSpawnRules() {
    }

    public Map<String, SpawnRule> getRules() {
        return Map.of();
    }
}
