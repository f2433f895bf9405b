// Stand-in for Cobblemon's PlayerSpawnerFactory, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning.spawner;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.SpawnPool;

import net.minecraft.class_3222;

/** Makes the spawner that works around a player. */
public final class PlayerSpawnerFactory {
    public static final PlayerSpawnerFactory INSTANCE = new PlayerSpawnerFactory();

    private PlayerSpawnerFactory() {
    }

    public SpawnPool getSpawnPool() {
        return CobblemonSpawnPools.WORLD_SPAWN_POOL;
    }

    public Spawner create(class_3222 player) {
        return new BasicSpawner(player.getName(), getSpawnPool(), Cobblemon.INSTANCE.getConfig().getPokemonPerChunk());
    }
}
