// Stand-in for Cobblemon's SpawningZoneInput, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning.spawner;

import com.cobblemon.mod.common.api.spawning.SpawnCause;

import net.minecraft.class_3218;

/** A box of blocks to spawn in: its corner and its size. */
public record SpawningZoneInput(SpawnCause cause, class_3218 level, int baseX, int baseY, int baseZ, int length, int height, int width) {
}
