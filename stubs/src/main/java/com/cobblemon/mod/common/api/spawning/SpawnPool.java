// Stand-in for Cobblemon's spawn pools, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;

import java.util.List;

/** A set of spawn details. */
public record SpawnPool(List<SpawnDetail> details) {
    public List<SpawnDetail> getDetails() {
        return details;
    }
}
