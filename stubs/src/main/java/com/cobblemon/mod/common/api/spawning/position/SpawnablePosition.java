// Stand-in for Cobblemon's SpawnablePosition, for running the mod without the game.
package com.cobblemon.mod.common.api.spawning.position;

import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;

import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

/** A block of a zone where something of its type could spawn. */
public final class SpawnablePosition {
    public static final Companion Companion = new Companion();

    private final class_3218 level;
    private final class_2338 position;
    private final SpawnablePositionType<?> type;

    public SpawnablePosition(class_3218 level, class_2338 position, SpawnablePositionType<?> type) {
        this.level = level;
        this.position = position;
        this.type = type;
    }

    public class_2338 getPosition() {
        return position;
    }

    public SpawnablePositionType<?> getType() {
        return type;
    }

    public Optional<class_2960> getBiomeId() {
        return level.method_23753(position).method_40230().map(key -> key.method_29177());
    }

    /** The detail's weight at this position. */
    public float getWeight(SpawnDetail detail) {
        return detail.getWeight();
    }

    public static final class Companion {
        private Companion() {
        }

        /** The type of a spawnable position. */
        public SpawnablePositionType<?> getByClass(SpawnablePosition position) {
            return position.type;
        }
    }
}
