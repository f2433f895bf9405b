// Stand-in for Cobblemon's SpawnCause, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.spawning.spawner.Spawner;

import net.minecraft.class_3222;

/** What a spawn is for: the spawner, and the player it is around (may be null). */
public record SpawnCause(Spawner spawner, class_3222 entity) {
}
