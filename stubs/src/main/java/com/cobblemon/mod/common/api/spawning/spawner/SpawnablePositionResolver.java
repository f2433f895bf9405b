// Stand-in for Cobblemon's spawnable position resolver, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning.spawner;

import com.cobblemon.mod.common.api.spawning.SpawningZone;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import com.cobblemon.mod.common.api.spawning.position.calculators.SpawnablePositionCalculator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;

/** Finds the spawnable positions of a zone from its blocks: the first calculator that fits each block gives its type. */
public final class SpawnablePositionResolver {
    public List<SpawnablePosition> resolve(Spawner spawner, List<SpawnablePositionCalculator> calculators, SpawningZone zone) {
        SpawningZoneInput input = zone.input();
        List<SpawnablePosition> positions = new ArrayList<>();
        for (int x = input.baseX(); x < input.baseX() + input.length(); x++) {
            for (int z = input.baseZ(); z < input.baseZ() + input.width(); z++) {
                for (int y = input.baseY(); y < input.baseY() + input.height(); y++) {
                    class_2338 pos = new class_2338(x, y, z);
                    for (SpawnablePositionCalculator calculator : calculators) {
                        if (calculator.fits(input.level(), pos)) {
                            positions.add(new SpawnablePosition(input.level(), pos, calculator.getType()));
                            break;
                        }
                    }
                }
            }
        }
        return positions;
    }
}
